/*
 * Runs the front-end menus as a state machine. update() reads keys for the current state and
 * render() draws that same state, both switching on the integer held in state. setState changes
 * screen and sets transitionState to 100, which plays an opening animation. Menu, list and toggle
 * screens ignore input until their draw method finishes that animation and sets transitionState to
 * 0. On a choice they store pendingState and play a closing animation, and only then does the draw
 * method call setState(pendingState). initSprite fills the shared sprites and tile images that
 * every draw method indexes, and release drops them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The unqualified tables used below, such as PALETTES, POSITIONS, ICON_X_OFFSETS and the PICK and
 * BOX layouts, come from the GameConstants interface, since this class declares none of them.
 */
public final class MenuScreen implements GameConstants
{
    /**
     * Main menu targets for handleMenu. The first five entries are the states reached by choosing
     * a row (7, 10, 9, 11, 12), and the last entry, 13, is the state the back key leads to.
     */
    public static final int MAIN_MENU_IDS[];
    /**
     * Row labels drawn for the main menu. The array is one entry shorter than MAIN_MENU_IDS, so
     * drawMenu's sprites[length] and handleMenu's sprites[length - 1] are the same sprite, 5.
     */
    public static final int CONFIRM_MENU_IDS[];
    /**
     * Play menu targets: 14, 15 and 16 are selectable, and back returns to state 1.
     */
    public static final int NAV_MENU_IDS[];
    public static final int SETTINGS_MENU_IDS[];
    /**
     * List used when clearedStages is -1. It has a single selectable entry, 23, so the cursor
     * arithmetic modulo 1 always keeps selectedIndex at 0, and back goes to 7.
     */
    public static final int NEW_GAME_MENU_IDS[];
    /**
     * Labels for the single-choice list: drawList treats the first entry as the title and the
     * second as the only row.
     */
    public static final int NEW_GAME_LABEL_IDS[];
    /**
     * Story list when progress exists: 22 opens stage select, 3 opens the new-story confirm, and
     * back goes to 7.
     */
    public static final int CONTINUE_MENU_IDS[];
    /**
     * Title and two row labels drawn for CONTINUE_MENU_IDS.
     */
    public static final int HELP_MENU_IDS[];
    /**
     * Targets for state 3: the rows lead to 14 and 23, and back returns to 14.
     */
    public static final int EXIT_MENU_IDS[];
    public static final int RESULT_MENU_IDS[];
    /**
     * The first two entries both target 24. handleList tells them apart by selectedIndex,
     * allocating three pick slots for row 0 and four for row 1. Entry 25 opens the rank list, and
     * back returns to 7.
     */
    public static final int STAGE_MENU_IDS[];
    public static final int ITEM_MENU_IDS[];
    /**
     * Targets for the options menu: 19 and 20 are selectable, and back goes to 1. The two
     * SUB_ACTION_IDS entries are its row labels.
     */
    public int OPTIONS_MENU_IDS[] = {19, 20, 1};
    public int SUB_ACTION_IDS[] = {10, 11};
    /**
     * handleToggles reads only the length of this array, giving three options, and its last entry,
     * 9, as the back target, so the -1 entries are never used as states.
     */
    public int OPTION_FLAGS[] = {-1, -1, -1, 9};
    /**
     * Labels drawn in the left column of the toggle screen, one per option.
     */
    public int LEVEL_MENU_IDS[] = {25, 26, 27};
    /**
     * Reset-data list: both rows and back lead to state 9. The actual reset happens in handleList
     * when the current state is 20 and row 1 is chosen.
     */
    public int RANK_MENU_IDS[] = {9, 9, 9};
    public int BONUS_MENU_IDS[] = {35, 22, 23};
    /**
     * Quit-confirm targets: row 0 returns to the main menu, row 1 goes to state 27, which requests
     * exit, and back returns to 1.
     */
    public int CREDIT_MENU_IDS[] = {1, 27, 1};
    public int SHOP_MENU_IDS[] = {20, 22, 23};
    /**
     * Segment count of the current scrolling text, from Utils.countSegments. Seven lines are
     * visible, so scrollOffset ranges from 0 to textLength - 7.
     */
    public int textLength;
    public int scrollOffset;
    /**
     * Index into owner.texts of the current text's title; the body is the next entry. The value
     * 206 marks the about page, whose title is not drawn.
     */
    public int textIndex;
    /**
     * Frame counter for the list and toggle box animations. It rises while the box opens and falls
     * while it closes; setState resets it to 0.
     */
    public int animFrame;
    /**
     * Images loaded for the gallery, in unlock order. Its length also caps owner.unlockedPictures,
     * so gallery indices stay within range.
     */
    public final String[] cgFileNames = {
        "cg_51", "cg_11", "cg_41", "cg_52", "cg_61"
    };
    /**
     * Frames elapsed in the current carousel slide. handleTabs ends the slide when this reaches 3.
     */
    public int tickCounter;
    /**
     * +1 or -1 during a slide, 0 otherwise. renderTabs adds it to the item index and multiplies
     * tickCounter by it to slide icon positions.
     */
    public int moveDirection;
    public boolean moving;
    /**
     * Length of the help topic list. The constructor leaves it at 5, so the topics are texts 196,
     * 198, 200, 202 and 204.
     */
    public int itemCount;
    /**
     * 100 while the opening animation plays and 0 while input is accepted. After a menu choice it
     * is -1, or 1 after back, which also picks the side sprites[6] appears on. It is 2 while a
     * list or toggle box closes.
     */
    public int transitionState;
    private int state;
    /**
     * State entered once the closing animation ends. It also survives into state 38 so
     * handleConfirm can continue there.
     */
    private int pendingState;
    /**
     * Static, so it is shared by all instances, and setState resets it. Besides the cursor row, it
     * holds the rank list's top row, the gallery image index and the value returned by
     * session.update.
     */
    private static int selectedIndex;
    /**
     * Cursor row inside a six-row scrolling window, 0 to 5. The rank list and stage select share
     * it with their window offsets.
     */
    private int columnOffset;
    /**
     * First stage shown in the stage window, 0 to 24, so rowOffset + columnOffset spans stages 0
     * to 29.
     */
    private int rowOffset;
    /**
     * Tab 0 to 4 and item 0 to 5 in the picker. The entry index tabIndex * 6 + itemIndex runs 0 to
     * 29, matching the 30 slots of selectedFlags.
     */
    private int tabIndex;
    private int itemIndex;
    private int centerX;
    private int centerY;
    /**
     * Number of picks made so far in the picker, from 0 up to selectionOrder.length.
     */
    private int selectedCount;
    /**
     * Ring of picked entry indices. Pick n is stored at (length - 1 + n) % length, so with three
     * slots the picks land in slots 2, 0 and 1.
     */
    private int[] selectionOrder;
    /**
     * 1 for each entry already picked, 0 otherwise. Picked entries are hidden from the carousel
     * and cannot be picked twice.
     */
    private int[] selectedFlags;
    private Image[] loadedImages;
    private GameScreen owner;
    private Loader uiAnimation;
    public SpriteAnimator[] sprites;
    public Image[] tileImages;
    public StoryPlayer session;
    public Image background;
    public Image overlayImage;

    /**
     * Sprites and images are not loaded here; initSprite fills them later. setState(0) makes the
     * first update pass through enterMenu straight to the main menu.
     */
    public MenuScreen(GameScreen owner)
    {
        tickCounter = 0;
        moveDirection = 0;
        moving = false;
        itemCount = 6;
        this.owner = owner;
        tileImages = new Image[60];
        // Screen centre, used by the rank, stage and gallery screens and by the dialog box.
        centerX = BaseCanvas.screenWidth >> 1;
        centerY = BaseCanvas.screenHeight >> 1;
        setState(0);
        itemCount = 5;
    }

    private void enterMenu()
    {
        setState(1);
    }

    /**
     * Switching screens always restarts at row 0 with the opening animation, because
     * transitionState 100 blocks input until the draw method clears it.
     */
    public final void setState(int nextState)
    {
        state = nextState;
        selectedIndex = 0;
        animFrame = 0;
        transitionState = 100;
    }

    /**
     * Call once per id with id 0 first, because only id 0 creates uiAnimation and the 14-slot
     * sprites array that later ids write into. Ids 0 to 13 get a sprite, and ids 0 to 59 get the
     * tile image at that index of UiImagePaths.uiImagePaths.
     */
    public final void initSprite(int spriteId)
    {
        if(spriteId == 0)
        {
            background = DrawUtil.loadPng("/cg_61.png");
            uiAnimation = new Loader(owner);
            // The ui animation data is loaded once, with the listed int set, and every sprite
            // created below shares it.
            uiAnimation.load("/ani/ui.dat", (new int[] {
                1, 0, 7, 2, 4, 5, 6, 8
            }));
            sprites = new SpriteAnimator[14];
        }
        if(spriteId < sprites.length)
        {
            sprites[spriteId] = new SpriteAnimator(uiAnimation);
            sprites[spriteId].setAnimation(spriteId);
            sprites[spriteId].setSequence(0);
            // Sprites 0, 1, 9, 10, 11 and 12 play in reverse; all others play forward.
            sprites[spriteId].setReverse(spriteId == 0 || spriteId == 1 || spriteId == 9 || spriteId == 10 || spriteId == 11 || spriteId == 12);
        }
        if(spriteId < 60)
        {
            tileImages[spriteId] = DrawUtil.loadPng(UiImagePaths.uiImagePaths[spriteId]);
        }
    }

    /**
     * Calls release on every sprite slot, so each of the 14 slots must have been filled by
     * initSprite. Afterwards no images or sprites remain for the draw methods to index.
     */
    public final void release()
    {
        uiAnimation.release();
        uiAnimation = null;
        for(int i = 0; i < sprites.length; i++)
        {
            sprites[i].release();
            sprites[i] = null;
        }

        sprites = null;
        for(int i = 0; i < tileImages.length; i++)
        {
            tileImages[i] = null;
        }

        tileImages = null;
        background = null;
        overlayImage = null;
        selectionOrder = null;
        selectedFlags = null;
    }

    /**
     * Only state 17 counts as finished; every other state keeps the menu running.
     */
    public final boolean isFinished()
    {
        if(state == 17)
            return true;
        return false;
    }

    /**
     * Performs one step of the current state per call. States with no case fall to default, where
     * the back key returns to the main menu.
     */
    public final void update()
    {
        switch(state)
        {
        case 0:
            // State 0 is only a starting point and moves to state 1 on the first update.
            enterMenu();
            return;

        case 1:
            openNav();
            return;

        case 3:
            openNewStoryConfirm();
            return;

        case 9:
            openOptions();
            return;

        case 19:
            openSoundOptions();
            return;

        case 20:
            openResetData();
            return;

        case 22:
            handleStageSelect();
            return;

        case 23:
            handleSession();
            return;

        case 24:
            handleTabs();
            return;

        case 25:
            handleRankTitles();
            return;

        case 26:
            handleGallery();
            return;

        case 27:
            // State 27 is the quit-confirm target: it asks the game screen to exit and re-enables
            // music.
            GameScreen.requestExit();
            GameScreen.setMusicEnabled(true);
            return;

        case 10:
            handleExitChoice();
            return;

        case 11:
            handleHelpTopics();
            return;

        case 12:
            handleAboutPage();
            return;

        case 13:
            openQuitConfirm();
            return;

        case 14:
            openStoryMenu();
            return;

        case 15:
            openFreeBattle();
            return;

        case 16:
            handleGalleryNotice();
            return;

        case 7:
            openPlayMenu();
            return;

        case 38:
            this.handleConfirm();
            return;

        case 29:
            this.handleHelpText();
            return;

        case 35:
            // State 35 is the notice shown when free battle is chosen before owner.tutorialDone is
            // set; key 0x200000 returns to the play menu.
            if(BaseCanvas.isKeyDown(0x200000))
            {
                setState(7);
                return;
            }
            break;

        case 8:
            return;

        default:
            if(BaseCanvas.isKeyPressed(0x200000))
            {
                setState(1);
                GameScreen.playSound(2, false);
            }
            break;
        }
    }

    /**
     * Mirrors update: each state draws its own screen, and states 0 and 8 draw nothing.
     */
    public final void render(Graphics graphics)
    {
        switch(state)
        {
        case 0:
            return;

        case 1:
            renderNav(graphics);
            return;

        case 3:
            renderNewStoryConfirm(graphics);
            return;

        case 7:
            renderPlayMenu(graphics);
            return;

        case 8:
            return;

        case 9:
            renderOptions(graphics);
            return;

        case 10:
            renderExitChoice(graphics);
            return;

        case 11:
            renderHelpTopics(graphics);
            return;

        case 12:
            renderAboutPage(graphics);
            return;

        case 13:
            renderQuitConfirm(graphics);
            break;

        case 14:
            renderStoryMenu(graphics);
            return;

        case 15:
            renderFreeBattle(graphics);
            return;

        case 16:
            renderGalleryNotice(graphics);
            return;

        case 19:
            renderSoundOptions(graphics);
            return;

        case 20:
            renderResetData(graphics);
            return;

        case 22:
            renderStageSelect(graphics);
            return;

        case 23:
            renderSession(graphics);
            return;

        case 24:
            renderTabs(graphics);
            return;

        case 25:
            renderRankTitles(graphics);
            return;

        case 26:
            renderGallery(graphics);
            return;

        case 29:
            this.renderMessage(graphics);
            return;

        case 35:
            // State 35 reuses the gallery notice layout without the centred title text, showing
            // the unlocked picture count in owner.texts[243].
            renderBackground(graphics);
            owner.drawBackgroundLayer(graphics, 2, true);
            drawHeader(graphics, (owner.unlockedPictures == 0 ? -1 : 0), 2);
            GameScreen.drawTextBox(graphics, Utils.replaceFirst(owner.texts[243], "X", (new StringBuffer()).append("").append(owner.unlockedPictures).toString()));
            return;

        case 38:
            this.renderHelp(graphics);
            return;

        default:
            return;
        }
    }

    /**
     * Runs state 38, entered from handleList when a story choice is made without registration once
     * the counter reaches 2. Result 1 ends game audio and goes to the story menu. Result 2 resets
     * defaults, starts a new story session, advances clearedStages and goes to the stored
     * pendingState. Any other result stays in state 38.
     */
    private void handleConfirm()
    {
        DealScreen.focusIndex = 0;
        switch(Startup.pollChoice(BaseCanvas.keyState, 0, 0))
        {
        case 1:
            setState(14);
            GameScreen.endGameAudio();
            break;

        case 2:
            System.out.println((new StringBuffer()).append("dCanvas._endState:").append(pendingState).toString());
            owner.resetDefaults();
            session = new StoryPlayer(owner, "-1", 0);
            GameScreen.clearedStages++;
            setState(pendingState);
            break;
        }
        BaseCanvas.clearInput();
    }

    /**
     * Draws the prompt for state 38 over the background and the character layer.
     */
    private void renderHelp(Graphics graphics)
    {
        renderBackground(graphics);
        owner.drawBackgroundLayer(graphics, 1, true);
        Startup.drawPrompt(graphics, BaseCanvas.screenWidth / 2, 100, 20, 0, 0);
        owner.drawYCharacters(graphics);
    }

    private void openNav()
    {
        // handleMenu and drawMenu are given different arrays; see CONFIRM_MENU_IDS for why their
        // lengths differ by one.
        handleMenu(MAIN_MENU_IDS);
    }

    private void renderNav(Graphics graphics)
    {
        drawMenu(graphics, CONFIRM_MENU_IDS, 0, 1);
    }

    private void openPlayMenu()
    {
        handleMenu(NAV_MENU_IDS);
    }

    private void renderPlayMenu(Graphics graphics)
    {
        drawMenu(graphics, SETTINGS_MENU_IDS, 0, 2);
    }

    private void openStoryMenu()
    {
        // clearedStages -1 means there is no progress yet, so only the single new-game choice is
        // offered.
        if(GameScreen.clearedStages != -1)
            handleList(CONTINUE_MENU_IDS);
        else
            handleList(NEW_GAME_MENU_IDS);
    }

    /**
     * The message follows the highlighted row: 213 for the first row and 214 for the second. The
     * new-game list always shows 214.
     */
    private void renderStoryMenu(Graphics graphics)
    {
        int i = selectedIndex;
        if(GameScreen.clearedStages != -1)
        {
            drawList(graphics, HELP_MENU_IDS, 0, 2);
            owner.drawMessage(graphics, 213 + i);
        } else
        {
            drawList(graphics, NEW_GAME_LABEL_IDS, 0, 2);
            owner.drawMessage(graphics, 214);
        }
    }

    private void openNewStoryConfirm()
    {
        handleList(EXIT_MENU_IDS);
    }

    private void renderNewStoryConfirm(Graphics graphics)
    {
        drawList(graphics, RESULT_MENU_IDS, 0, 2);
        owner.drawMessage(graphics, 214);
    }

    /**
     * Forwards each frame to the story player, whose return value 88 ends the story. The session
     * is then released and the menu goes to stage select with owner.delay set to 100.
     */
    private void handleSession()
    {
        selectedIndex = session.update();
        if(selectedIndex == 88)
        {
            session.release();
            session = null;
            setState(22);
            owner.delay = 100;
            GameScreen.notifyStateChange(0, true);
        }
    }

    private void renderSession(Graphics graphics)
    {
        session.render(graphics);
    }

    private void openFreeBattle()
    {
        handleList(STAGE_MENU_IDS);
    }

    private void renderFreeBattle(Graphics graphics)
    {
        // renderFreeBattle shows message 216 + row. columnOffset is added, and the rank and stage
        // screens reset it to 0 before returning here.
        int i = selectedIndex + columnOffset;
        drawList(graphics, ITEM_MENU_IDS, 0, 2);
        owner.drawMessage(graphics, 216 + i);
    }

    /**
     * The cursor moves inside the six-row window first and scrolls the window only at an edge.
     * selectedIndex is the top row, 0 to 15, so entries 0 to 20 are reachable. With the cursor on
     * row 5 and top row 15, entry 20 is shown and key 256 does nothing more.
     */
    private void handleRankTitles()
    {
        if(BaseCanvas.isKeyDown(4))
        {
            if(columnOffset > 0)
            {
                columnOffset--;
                return;
            }
            if(selectedIndex > 0)
            {
                selectedIndex--;
                return;
            }
        } else
        if(BaseCanvas.isKeyDown(256))
        {
            if(columnOffset < 5)
            {
                columnOffset++;
                return;
            }
            if(selectedIndex < 15)
            {
                selectedIndex++;
                return;
            }
        } else
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            // Reset before leaving because renderFreeBattle adds columnOffset to its message
            // index.
            columnOffset = 0;
            setState(15);
            GameScreen.playSound(2, false);
        }
    }

    /**
     * Builds a frame from tileImages[56]: a 13 px top strip, six 20 px middle strips and a 14 px
     * bottom strip. Arrows cut from tileImages[57] appear when more entries lie above or below.
     * Each row shows rank title 153 + entry and its score threshold, in a distinct colour on the
     * cursor row.
     */
    private void renderRankTitles(Graphics graphics)
    {
        owner.drawCorners(graphics);
        owner.drawBackgroundLayer(graphics, 2, false);
        int i = 35;
        DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, 35, 0, 0, tileImages[56].getWidth(), 13, 17);
        i += 13;
        if(selectedIndex != 0)
            DrawUtil.drawImageRegion(graphics, tileImages[57], centerX, 47, 0, 0, tileImages[57].getWidth(), tileImages[57].getHeight() / 2, 33);
        for(int row = 0; row < 6; row++)
        {
            DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, i, 0, 13, tileImages[56].getWidth(), 20, 17);
            if(row == columnOffset)
                sprites[13].draw(graphics, centerX, i);
            DrawUtil.drawSmallString(graphics, owner.texts[153 + row + selectedIndex], centerX - 10, 67 + row * 20, 40, row == columnOffset ? 0x317e : 0xadadad);
            DrawUtil.drawSmallString(graphics, (new StringBuffer()).append("").append(GameScreen.scoreThresholds[row + selectedIndex]).toString(), centerX + 10, 67 + row * 20, 36, row == columnOffset ? 0x317e : 0xadadad);
            i += 20;
        }

        DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, i, 0, tileImages[56].getHeight() - 13 - 1, tileImages[56].getWidth(), 14, 17);
        if(selectedIndex != 15)
            DrawUtil.drawImageRegion(graphics, tileImages[57], centerX, i + 1, 0, tileImages[57].getHeight() / 2, tileImages[57].getWidth(), tileImages[57].getHeight() / 2, 17);
        drawHeader(graphics, -1, 2);
        owner.drawCenteredText(graphics, 57);
    }

    private void handleGalleryNotice()
    {
        // State 16 is shown when the gallery is chosen with no unlocked pictures; back returns to
        // the play menu.
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            setState(7);
            GameScreen.playSound(2, false);
        }
    }

    private void renderGalleryNotice(Graphics graphics)
    {
        renderBackground(graphics);
        owner.drawBackgroundLayer(graphics, 2, true);
        drawHeader(graphics, (owner.unlockedPictures == 0 ? -1 : 0), 2);
        owner.drawCenteredText(graphics, 9);
        GameScreen.drawTextBox(graphics, Utils.replaceFirst(owner.texts[243], "X", (new StringBuffer()).append("").append(owner.unlockedPictures).toString()));
    }

    /**
     * Confirm advances to the next image and wraps to 0 after the last. Back frees the loaded
     * images before returning to the play menu.
     */
    private void handleGallery()
    {
        if((BaseCanvas.isKeyPressed(32) || BaseCanvas.isKeyPressed(0x100000)))
        {
            selectedIndex++;
            if(selectedIndex >= loadedImages.length)
            {
                selectedIndex = 0;
                return;
            }
        } else
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            setState(7);
            loadedImages = null;
            GameScreen.playSound(2, false);
        }
    }

    private void renderGallery(Graphics graphics)
    {
        // The image is drawn only if its slot is non-null, centred on the screen.
        if(loadedImages[selectedIndex] != null)
            DrawUtil.drawImage(graphics, loadedImages[selectedIndex], centerX, centerY, 3);
        owner.drawBackgroundLayer(graphics, 0, false);
        drawHeader(graphics, 0, 2);
    }

    /**
     * Loads the card art for the entry under the cursor only when owner.seatReady marks it, and
     * otherwise clears the overlay. Entry 5 uses card path 36 instead of path 5.
     */
    private void loadItemForTab()
    {
        int i = tabIndex * 6 + itemIndex;
        overlayImage = null;
        if(owner.seatReady[i])
            overlayImage = DrawUtil.loadPng(i != 5 ? CardImagePaths.cardImagePaths[0 + i] : CardImagePaths.cardImagePaths[36]);
    }

    /**
     * Runs the picker: keys 64 and 16 rotate the six-item carousel, keys 4 and 256 change tab,
     * confirm picks the centred entry, and back undoes a pick. When every slot is filled, confirm
     * builds GameScreen.savedGames and changes the owner's state.
     */
    private void handleTabs()
    {
        // While a slide is running all input is ignored, and the slide ends on the third update.
        if(moving)
        {
            tickCounter++;
            if(tickCounter == 3)
            {
                moving = false;
                tickCounter = 0;
                moveDirection = 0;
            }
            return;
        }
        if(BaseCanvas.isKeyPressed(64))
        {
            moving = true;
            moveDirection = 1;
            // Adding 6 before the modulo keeps the result non-negative: itemIndex 0 becomes 5.
            itemIndex = (itemIndex + 6 - 1) % 6;
            loadItemForTab();
        } else
        if(BaseCanvas.isKeyPressed(16))
        {
            moving = true;
            moveDirection = -1;
            itemIndex = (itemIndex + 1) % 6;
            loadItemForTab();
        } else
        if(BaseCanvas.isKeyPressed(4))
        {
            // Tabs wrap the same way: tab 0 goes to tab 4. The item resets to 0 on every tab
            // change.
            tabIndex = (tabIndex + 5 - 1) % 5;
            itemIndex = 0;
            loadItemForTab();
        } else
        if(BaseCanvas.isKeyPressed(256))
        {
            tabIndex = (tabIndex + 1) % 5;
            itemIndex = 0;
            loadItemForTab();
        } else
        if(BaseCanvas.isKeyPressed(32) || BaseCanvas.isKeyPressed(0x100000))
        {
            if(selectedCount == selectionOrder.length)
            {
                GameScreen.savedGames = new Creature[selectedCount];
                for(int j = 0; j < GameScreen.savedGames.length; j++)
                    GameScreen.savedGames[j] = new Creature(selectionOrder[(selectionOrder.length - 1 + j) % selectionOrder.length]);

                owner.changeState(11, 3);
            } else
            if(selectedFlags[tabIndex * 6 + itemIndex] == 0 && owner.seatReady[tabIndex * 6 + itemIndex])
            {
                selectionOrder[(selectionOrder.length - 1 + selectedCount) % selectionOrder.length] = tabIndex * 6 + itemIndex;
                selectedFlags[tabIndex * 6 + itemIndex] = 1;
                selectedCount++;
            }
            GameScreen.playSound(2, false);
            return;
        } else
        {
            if(!BaseCanvas.isKeyPressed(0x200000))
                return;
            // Back removes the newest pick. With no picks left, it leaves the picker for the free
            // battle list.
            if(selectedCount > 0)
            {
                selectedCount--;
                // After the decrement, selectedCount is the newest pick's number, so the same
                // formula finds its slot and clears its flag.
                selectedFlags[selectionOrder[(selectionOrder.length - 1 + selectedCount) % selectionOrder.length]] = 0;
            } else
            {
                setState(15);
            }
        }
        GameScreen.playSound(2, false);
    }

    /**
     * Draws a vertical stripe in the current tab's palette, using shades 2, 1, 0, 1 and 2 across x
     * 7 to 36, then that tab's images 40 + tab and 45 + tab, the arrow buttons and sprite 9.
     */
    private void renderTabBackground(Graphics graphics)
    {
        owner.drawCorners(graphics);
        DrawUtil.fillRectColor(graphics, 7, 0, 1, 220, PALETTES[tabIndex][2]);
        DrawUtil.fillRectColor(graphics, 8, 0, 1, 220, PALETTES[tabIndex][1]);
        DrawUtil.fillRectColor(graphics, 9, 0, 26, 220, PALETTES[tabIndex][0]);
        DrawUtil.fillRectColor(graphics, 35, 0, 1, 220, PALETTES[tabIndex][1]);
        DrawUtil.fillRectColor(graphics, 36, 0, 1, 220, PALETTES[tabIndex][2]);
        DrawUtil.drawImage(graphics, tileImages[40 + tabIndex], 0, 21, 0);
        DrawUtil.drawImage(graphics, tileImages[45 + tabIndex], 3, 55, 0);
        DrawUtil.drawImage(graphics, tileImages[0], 9, 130, 0);
        owner.drawButton(graphics, 22, 51, 33, 2);
        owner.drawButton(graphics, 22, 54, 33, 2);
        owner.drawButton(graphics, 22, 88, 17, 3);
        owner.drawButton(graphics, 22, 85, 17, 3);
        sprites[9].draw(graphics, 114, 111);
        owner.drawButton(graphics, 57, 66, 0, 0);
        owner.drawButton(graphics, 172, 66, 24, 1);
    }

    private void renderTabs(Graphics graphics)
    {
        int i = tabIndex * 6 + itemIndex;
        renderTabBackground(graphics);
        // j running 2 to 7 gives k = 2, 3, 4, 5, 0, 1, so the centre slot 0 is drawn after slots 2
        // to 5 and slot 1 is drawn last.
        for(int j = 2; j < 8; j++)
        {
            int k = j % 6;
            // Slot k shows item itemIndex + k + moveDirection at position k * 3 + tickCounter *
            // moveDirection, wrapped modulo 18. After key 64 moves itemIndex from 2 to 1, slot 0
            // still shows item 2 at positions 0, 1 and 2 over the slide. When the slide ends, slot
            // 0 shows item 1 and item 2 sits in slot 1 at position 3.
            int l = tabIndex * 6 + (itemIndex + k + moveDirection + 6) % 6;
            if(owner.seatReady[l])
            {
                // Only the centred slot gets the highlight frames and sprite 10, and only while
                // its entry is still unpicked.
                if(k == 0)
                {
                    if(selectedFlags[l] == 0)
                    {
                        DrawUtil.drawImage(graphics, tileImages[50], 114, 95, 3);
                        // Entry 5 draws tileImages[38] with offset index 41; every other entry
                        // draws tileImages[2 + entry] with its own offsets.
                        if(l == 5)
                            DrawUtil.drawImage(graphics, tileImages[38], 0 + POSITIONS[(k * 3 + tickCounter * moveDirection + 18) % 18][0] + ICON_X_OFFSETS[41], 5 + POSITIONS[(k * 3 + tickCounter * moveDirection + 18) % 18][1] + ICON_Y_OFFSETS[41] - 10, 33);
                        else
                            DrawUtil.drawImage(graphics, tileImages[2 + l], 0 + POSITIONS[(k * 3 + tickCounter * moveDirection + 18) % 18][0] + ICON_X_OFFSETS[l], 5 + POSITIONS[(k * 3 + tickCounter * moveDirection + 18) % 18][1] + ICON_Y_OFFSETS[l] - 10, 33);
                        DrawUtil.drawImage(graphics, tileImages[51], 95, 53, 0);
                        sprites[10].draw(graphics, 114, 111);
                    }
                } else
                if(selectedFlags[l] == 0)
                    if(l == 5)
                        DrawUtil.drawImage(graphics, tileImages[38], 0 + POSITIONS[(k * 3 + tickCounter * moveDirection + 18) % 18][0] + ICON_X_OFFSETS[41], 2 + POSITIONS[(k * 3 + tickCounter * moveDirection + 18) % 18][1] + ICON_Y_OFFSETS[41] - 10, 33);
                    else
                        DrawUtil.drawImage(graphics, tileImages[2 + l], 0 + POSITIONS[(k * 3 + tickCounter * moveDirection + 18) % 18][0] + ICON_X_OFFSETS[l], 2 + POSITIONS[(k * 3 + tickCounter * moveDirection + 18) % 18][1] + ICON_Y_OFFSETS[l] - 10, 33);
            }
        }

        // A three-slot pick uses the _3 layout tables and a four-slot pick the _4 tables. Picks
        // are drawn in pick order, and empty slots are drawn as boxes.
        if(selectionOrder.length == 3)
        {
            for(int pick = 0; pick < selectedCount; pick++)
            {
                int chosen = selectionOrder[(selectionOrder.length - 1 + pick) % selectionOrder.length];
                DrawUtil.drawImage(graphics, tileImages[2 + chosen], PICK_X_3[pick] + ICON_X_OFFSETS[chosen], PICK_Y_3[pick] + ICON_Y_OFFSETS[chosen], 33);
            }

            for(int slot = selectedCount; slot < 3; slot++)
                drawBox(graphics, 0, BOX_X_3[slot], BOX_Y_3[slot]);

        } else
        {
            for(int pick = 0; pick < selectedCount; pick++)
            {
                int chosen = selectionOrder[(selectionOrder.length - 1 + pick) % selectionOrder.length];
                DrawUtil.drawImage(graphics, tileImages[2 + chosen], PICK_X_4[pick] + ICON_X_OFFSETS[chosen], PICK_Y_4[pick] + ICON_Y_OFFSETS[chosen], 33);
            }

            for(int slot = selectedCount; slot < 4; slot++)
                drawBox(graphics, 0, BOX_X_4[slot], BOX_Y_4[slot]);

        }
        DrawUtil.fillRectColor(graphics, 65, 174, 103, 4, 799813);
        drawBar(graphics, 1, 73, 167);
        drawBar(graphics, 2, 117, 167);
        // Stats, name and rank title are drawn only for entries marked ready. A score level of -1
        // means no rank title is shown.
        if(owner.seatReady[i])
        {
            owner.drawCardSymbol(graphics, Creature.baseVitals[i][0], 112, 167, 24);
            owner.drawCardSymbol(graphics, Creature.baseVitals[i][1], 159, 167, 24);
            int level = GameScreen.getScoreLevel(owner.seatScores[i]);
            DrawUtil.drawOutlinedText(graphics, owner.texts[116 + i], 136, 165, 33, 0xffffff, 0xffffff);
            if(level != -1)
                DrawUtil.drawOutlinedText(graphics, owner.texts[153 + level], 80, 165, 33, 0, 0);
        }
        if(overlayImage != null)
            DrawUtil.drawImageAnchored(graphics, overlayImage, 0 + (i == 17 || i == 5 ? -10 : 0), BaseCanvas.screenHeight - 6, 36, 8192);
        owner.drawBackgroundLayer(graphics, 2, false);
        drawHeader(graphics, 0, 2);
        owner.drawCenteredText(graphics, 41);
        // The prompt is message 238 + selectedCount, so 238 with no picks, or 242 when every slot
        // is filled.
        if(selectedCount == selectionOrder.length)
            owner.drawMessage(graphics, 242);
        else
            owner.drawMessage(graphics, 238 + selectedCount);
    }

    /**
     * True only in states 37, 16 and 38.
     */
    public final boolean isBackable()
    {
        if(state == 37 || state == 16 || state == 38)
            return true;
        return false;
    }

    /**
     * The chosen stage is rowOffset + columnOffset. The cursor moves inside the six-row window
     * first and scrolls only at an edge, so rowOffset 24 with the cursor on row 5 reaches stage
     * 29.
     */
    private void handleStageSelect()
    {
        if(BaseCanvas.isKeyPressed(32) || BaseCanvas.isKeyPressed(0x100000))
        {
            // Only stages up to clearedStages can be chosen. Any other choice is ignored.
            if(rowOffset + columnOffset <= GameScreen.clearedStages)
            {
                GameScreen.selectedStage = rowOffset + columnOffset;
                owner.changeState(11, 1);
                columnOffset = 0;
                animFrame = 0;
            }
            return;
        }
        if(BaseCanvas.isKeyDown(4))
        {
            if(columnOffset > 0)
            {
                columnOffset--;
                return;
            }
            if(rowOffset > 0)
            {
                rowOffset--;
                return;
            }
        } else
        if(BaseCanvas.isKeyDown(256))
        {
            if(columnOffset < 5)
            {
                columnOffset++;
                return;
            }
            if(rowOffset < 24)
            {
                rowOffset++;
                return;
            }
        } else
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            rowOffset = 0;
            columnOffset = 0;
            setState(14);
            GameScreen.playSound(2, false);
            // Without registration, leaving stage select sets clearedStages back to -1.
            if(!DealScreen.isRegistered())
                GameScreen.clearedStages = -1;
        }
    }

    /**
     * Stages above clearedStages show texts[93] in place of their names. Unless every stage is
     * cleared, the cursor on the newest unlocked stage uses sprite 12 drawn 67 px left of centre;
     * elsewhere it uses sprite 13.
     */
    private void renderStageSelect(Graphics graphics)
    {
        owner.drawCorners(graphics);
        owner.drawBackgroundLayer(graphics, 2, false);
        int i = 25;
        DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, i, 0, 0, tileImages[56].getWidth(), 14, 17);
        i += 14;
        if(rowOffset != 0)
            DrawUtil.drawImageRegion(graphics, tileImages[57], centerX, 38, 0, 0, 9, 6, 33);
        for(int l = 0; l < 6; l++)
        {
            DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, i, 0, 14, tileImages[56].getWidth(), 20, 17);
            if(l == columnOffset)
                if(rowOffset + l == GameScreen.clearedStages && !GameScreen.allStagesCleared())
                    sprites[12].draw(graphics, centerX - 67, i);
                else
                    sprites[13].draw(graphics, centerX, i);
            i += 20;
            if(rowOffset + l <= GameScreen.clearedStages)
                DrawUtil.drawSmallString(graphics, owner.texts[62 + rowOffset + l], centerX, 60 + l * 20 - 6, 33, l == columnOffset ? 0x317e : 0xadadad);
            else
                DrawUtil.drawSmallString(graphics, owner.texts[93], centerX, 60 + l * 20 - 6, 33, l == columnOffset ? 0x317e : 0xadadad);
        }

        DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, i, 0, 34, tileImages[56].getWidth(), 13, 17);
        if(rowOffset != 24)
            DrawUtil.drawImageRegion(graphics, tileImages[57], centerX, i + 1, 0, 6, 9, 6, 17);
        drawHeader(graphics, 0, 2);
        owner.drawCenteredText(graphics, 51);
    }

    private void openOptions()
    {
        handleMenu(OPTIONS_MENU_IDS);
    }

    private void renderOptions(Graphics graphics)
    {
        drawMenu(graphics, SUB_ACTION_IDS, 0, 2);
    }

    private void openSoundOptions()
    {
        handleToggles(OPTION_FLAGS);
    }

    private void renderSoundOptions(Graphics graphics)
    {
        drawToggles(graphics, LEVEL_MENU_IDS, 0, 2);
    }

    private void openResetData()
    {
        handleList(RANK_MENU_IDS);
    }

    private void renderResetData(Graphics graphics)
    {
        int i = selectedIndex;
        drawList(graphics, BONUS_MENU_IDS, 0, 2);
        // Message 219 appears only while the second row is highlighted.
        if(i == 1)
            owner.drawMessage(graphics, 219);
    }

    /**
     * Topics wrap around: with itemCount 5, stepping back from 0 gives 4. Confirm loads the title
     * and body pair for the topic and opens the text screen, state 29.
     */
    private void handleHelpTopics()
    {
        if(BaseCanvas.isKeyDown(4))
        {
            selectedIndex = (selectedIndex + itemCount - 1) % itemCount;
            return;
        }
        if(BaseCanvas.isKeyDown(256))
        {
            selectedIndex = (selectedIndex + 1) % itemCount;
            return;
        }
        if(BaseCanvas.isKeyPressed(32) || BaseCanvas.isKeyPressed(0x100000))
        {
            // Topics are stored as title and body pairs from 196, so topic 2 has title 200 and
            // body 201.
            textIndex = 196 + selectedIndex * 2;
            scrollOffset = 0;
            textLength = Utils.countSegments(owner.texts[textIndex + 1]);
            setState(29);
            return;
        }
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            setState(1);
            GameScreen.playSound(2, false);
        }
    }

    private void renderBackground(Graphics graphics)
    {
        DrawUtil.drawImage(graphics, background, 0, 0, 0);
    }

    private void renderHelpTopics(Graphics graphics)
    {
        renderBackground(graphics);
        owner.drawBackgroundLayer(graphics, 3, true);
        owner.drawCenteredText(graphics, 4);
        owner.drawSeatMarkers(graphics, 0, 2);
        // The highlighted topic is wrapped in bracket characters and drawn in yellow; the others
        // are drawn in white.
        for(int l = 0; l < itemCount; l++)
            if(l == selectedIndex)
                DrawUtil.drawOutlinedText(graphics, (new StringBuffer()).append("\u3010").append(owner.texts[196 + l * 2]).append("\u3011").toString(), centerX, 40 + 25 * l, 33, 0xfefe00, 0xfefe00);
            else
                DrawUtil.drawOutlinedText(graphics, owner.texts[196 + l * 2], centerX, 40 + 25 * l, 33, 0xffffff, 0xffffff);

    }

    /**
     * Scrolls the help body one line per key. The bound textLength - 7 keeps the last visible line
     * on the text: with 10 segments scrollOffset stops at 3, and with 7 or fewer it cannot scroll.
     * Back returns to the topic list.
     */
    private void handleHelpText()
    {
        if(BaseCanvas.isKeyDown(4))
        {
            if(scrollOffset > 0)
            {
                scrollOffset--;
                return;
            }
        } else
        if(BaseCanvas.isKeyDown(256))
        {
            if(scrollOffset < textLength - 7)
            {
                scrollOffset++;
                return;
            }
        } else
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            setState(11);
            GameScreen.playSound(2, false);
        }
    }

    private void renderMessage(Graphics graphics)
    {
        // Help text is drawn at owner.textPanelX, whereas the about page is centred.
        drawTextPanel(graphics, 4, owner.textPanelX, 70, 36);
    }

    /**
     * Same scrolling as the help text, but back returns to the main menu, because the about page
     * is opened from it through handleMenu.
     */
    private void handleAboutPage()
    {
        if(BaseCanvas.isKeyDown(4))
        {
            if(scrollOffset > 0)
            {
                scrollOffset--;
                return;
            }
        } else
        if(BaseCanvas.isKeyDown(256))
        {
            if(scrollOffset < textLength - 7)
            {
                scrollOffset++;
                return;
            }
        } else
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            setState(1);
            GameScreen.playSound(2, false);
        }
    }

    private void renderAboutPage(Graphics graphics)
    {
        drawTextPanel(graphics, 5, centerX, 70, 33);
    }

    /**
     * Either of keys 4 and 256 flips between the two answers. Confirming answer 0 returns to the
     * main menu; answer 1 enables the ad and sets GameScreen.quitRequested.
     */
    private void handleExitChoice()
    {
        if(BaseCanvas.isKeyPressed(4) || BaseCanvas.isKeyPressed(256))
        {
            selectedIndex = (selectedIndex + 1) % 2;
            return;
        }
        if(BaseCanvas.isKeyPressed(0x100000) || BaseCanvas.isKeyPressed(32))
        {
            if(selectedIndex == 0)
                setState(1);
            else
            {
                SplashScreen.enableAd();
                GameScreen.quitRequested = true;
            }
            return;
        }
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            setState(1);
            GameScreen.playSound(2, false);
        }
    }

    private void renderExitChoice(Graphics graphics)
    {
        owner.drawCorners(graphics);
        owner.drawBackgroundLayer(graphics, 0, false);
        // selectedIndex 1 places the blinking cursor on the second answer line.
        drawDialogBox(graphics, 0xbfc9d7, "\u5426", "\u662f", 100, selectedIndex == 1);
        drawHeader(graphics, 0, 2);
    }

    private void openQuitConfirm()
    {
        handleList(CREDIT_MENU_IDS);
    }

    private void renderQuitConfirm(Graphics graphics)
    {
        int i = selectedIndex + columnOffset;
        drawList(graphics, SHOP_MENU_IDS, 0, 2);
        owner.drawMessage(graphics, 222 + i);
    }

    /**
     * Moves the cursor over every entry but the last, which is the back target. A choice sets
     * pendingState and starts the exit animation; drawMenu later performs the state change.
     */
    private void handleMenu(int menuItems[])
    {
        if(transitionState != 0)
            return;
        if(BaseCanvas.isKeyPressed(4))
        {
            GameScreen.playSound(3, false);
            // Wraps upward over length - 1 entries: with the six-entry main menu, index 0 becomes
            // (0 + 4) % 5 = 4.
            selectedIndex = (selectedIndex + menuItems.length - 2) % (menuItems.length - 1);
            return;
        }
        if(BaseCanvas.isKeyPressed(256))
        {
            selectedIndex = (selectedIndex + 1) % (menuItems.length - 1);
            GameScreen.playSound(3, false);
            return;
        }
        if(BaseCanvas.isKeyPressed(32) || BaseCanvas.isKeyPressed(0x100000))
        {
            // -1 places sprites[6] at the left edge in drawMenu; back uses 1 to place it at the
            // right.
            transitionState = -1;
            pendingState = menuItems[selectedIndex];
            // Choosing state 12 loads the about text, 206 and 207, and resets its scroll before
            // the screen opens.
            if(pendingState == 12)
            {
                textIndex = 206;
                scrollOffset = 0;
                textLength = Utils.countSegments(owner.texts[textIndex + 1]);
            } else
            if(pendingState == 16)
            {
                // When unlockedPictures is non-zero the choice opens the gallery, state 26, in place of
                // state 16. At most cgFileNames.length images are loaded, so unlockedPictures is clamped
                // first. This keeps every gallery index inside both arrays.
                if(owner.unlockedPictures != 0)
                {
                    pendingState = 26;
                    if(owner.unlockedPictures > cgFileNames.length)
                        owner.unlockedPictures = cgFileNames.length;
                    loadedImages = new Image[owner.unlockedPictures];
                    for(int i = 0; i < loadedImages.length; i++)
                        loadedImages[i] = DrawUtil.loadPng((new StringBuffer()).append("/").append(cgFileNames[i]).append(".png").toString());

                }
            } else
            if(pendingState == 15 && !owner.tutorialDone)
                pendingState = 35;
            // Starts sequence 1 on the sprite that drawMenu plays as this menu's intro, so the
            // same sprite also carries the exit.
            sprites[menuItems.length - 1].setSequence(1);
            GameScreen.playSound(2, false);
            return;
        }
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            transitionState = 1;
            pendingState = menuItems[menuItems.length - 1];
            sprites[menuItems.length - 1].setSequence(1);
            GameScreen.playSound(2, false);
        }
    }

    /**
     * Has three phases. While transitionState is 100 it plays the intro sprite and then clears it
     * to 0. While it is -1 or 1 it plays sprites[6], then the exit sequence, and then switches to
     * pendingState. While it is 0 it draws the rows with the cursor.
     */
    private void drawMenu(Graphics graphics, int[] menuItems, int leftMarker, int rightMarker)
    {
        renderBackground(graphics);
        if(transitionState == 100)
        {
            sprites[menuItems.length].draw(graphics, 0, 0);
            if(sprites[menuItems.length].isFinished())
                transitionState = 0;
            owner.drawBackgroundLayer(graphics, 0, false);
            drawHeader(graphics, leftMarker, rightMarker);
            return;
        }
        if(transitionState != 0)
        {
            // During the first exit phase the rows stay visible. sprites[6] is drawn at x =
            // (screenWidth - 24) * (transitionState + 1) / 2, which is 0 after a choice and
            // screenWidth - 24 after back.
            if(!sprites[6].isFinished())
            {
                for(int i = 0; i < menuItems.length; i++)
                {
                    if(i == selectedIndex)
                        sprites[0].draw(graphics, 3, 6 + i * 25);
                    else
                        sprites[7].draw(graphics, 0, 0 + i * 25);
                    drawRowSlot(graphics, menuItems[i], i == selectedIndex, 12, 13 + i * 25, 0);
                }

                sprites[1].draw(graphics, 65, 10 + selectedIndex * 25);
                owner.drawBackgroundLayer(graphics, 0, false);
                drawHeader(graphics, leftMarker, rightMarker);
                sprites[6].draw(graphics, (GameScreen.screenWidth - 24) * (transitionState + 1) / 2, GameScreen.screenHeight - 24);
                return;
            }
            if(!sprites[menuItems.length].isFinished())
            {
                sprites[menuItems.length].draw(graphics, 0, 0);
            } else
            {
                // Both sprite sequences are reset to 0, so the next time a menu opens with these
                // sprites it plays its intro from the start.
                setState(pendingState);
                sprites[menuItems.length].setSequence(0);
                sprites[6].setSequence(0);
            }
            owner.drawBackgroundLayer(graphics, 0, false);
            drawHeader(graphics, leftMarker, rightMarker);
            return;
        }
        for(int j = 0; j < menuItems.length; j++)
        {
            // The selected row uses sprite 0 offset 3 px right and 6 px down; other rows use
            // sprite 7. Rows are 25 px apart.
            if(j == selectedIndex)
                sprites[0].draw(graphics, 3, 6 + j * 25);
            else
                sprites[7].draw(graphics, 0, 0 + j * 25);
            drawRowSlot(graphics, menuItems[j], j == selectedIndex, 12, 13 + j * 25, 0);
        }

        sprites[1].draw(graphics, 65, 10 + selectedIndex * 25);
        owner.drawBackgroundLayer(graphics, 0, false);
        drawHeader(graphics, leftMarker, rightMarker);
    }

    /**
     * Like handleMenu, the last entry is the back target and the rest are selectable. A choice
     * sets transitionState 2, which makes drawList or drawToggles shrink the box before switching
     * state. Some targets first prepare data for the screen they open.
     */
    private void handleList(int[] menuItems)
    {
        if(transitionState != 0)
            return;
        if(BaseCanvas.isKeyPressed(4))
        {
            // With three entries the cursor alternates between 0 and 1. With two entries the
            // modulo is 1, so it stays at 0 and the scroll is not reset.
            selectedIndex = (selectedIndex + menuItems.length - 2) % (menuItems.length - 1);
            if(menuItems.length != 2)
                DrawUtil.resetScroll();
            return;
        }
        if(BaseCanvas.isKeyPressed(256))
        {
            selectedIndex = (selectedIndex + 1) % (menuItems.length - 1);
            if(menuItems.length != 2)
                DrawUtil.resetScroll();
            return;
        }
        if(BaseCanvas.isKeyPressed(32) || BaseCanvas.isKeyPressed(0x100000))
        {
            transitionState = 2;
            pendingState = menuItems[selectedIndex];
            DrawUtil.resetScroll();
            // Choices that start or continue the story go to state 38 when not registered and the
            // stored counter is 2 or more. pendingState is kept so handleConfirm can go there
            // afterwards.
            if(pendingState == 23 || pendingState == 3 || pendingState == 22)
            {
                byte b = Startup.readCounter(0);
                if(!DealScreen.isRegistered() && b >= 2)
                {
                    GameScreen.setMusicEnabled(false);
                    setState(38);
                    return;
                }
            }
            transitionState = 2;
            if(pendingState == 24)
            {
                // Row 0 needs three picks and row 1 four. selectedFlags has 30 slots for the five
                // tabs of six entries, and the tab and item from the previous visit are kept.
                if(selectedIndex == 0)
                {
                    selectionOrder = new int[3];
                    selectedFlags = new int[30];
                    selectedCount = 0;
                } else
                if(selectedIndex == 1)
                {
                    selectionOrder = new int[4];
                    selectedFlags = new int[30];
                    selectedCount = 0;
                }
                loadItemForTab();
            } else
            if(pendingState == 23)
            {
                // Starting a new story resets defaults and saves before the session begins. The
                // increment moves clearedStages from -1 to 0 on a first game.
                owner.resetDefaults();
                owner.saveGame();
                session = new StoryPlayer(owner, "-1", 0);
                GameScreen.clearedStages++;
                GameScreen.setMusicEnabled(true);
            } else
            if(state == 20)
            {
                if(selectedIndex == 1)
                {
                    owner.resetData();
                    owner.saveGame();
                }
            } else
            if(pendingState == 22)
            {
                // The stage window shows 6 rows. When clearedStages is 6 or more, the cursor sits on
                // the last row with clearedStages at that row. For example, clearedStages 10 gives
                // rowOffset 5 and columnOffset 5. The value 30 is capped so the window ends at 29.
                if(GameScreen.clearedStages >= 6)
                {
                    columnOffset = 5;
                    if(GameScreen.clearedStages == 30)
                        rowOffset = 29 - columnOffset;
                    else
                        rowOffset = GameScreen.clearedStages - columnOffset;
                } else
                {
                    rowOffset = 0;
                    columnOffset = GameScreen.clearedStages;
                }
            }
            GameScreen.playSound(2, false);
            return;
        }
        if(!BaseCanvas.isKeyPressed(0x200000))
        {
            return;
        } else
        {
            transitionState = 2;
            // Back also closes the box before leaving, going to the last entry.
            pendingState = menuItems[menuItems.length - 1];
            GameScreen.playSound(2, false);
            return;
        }
    }

    /**
     * The box height is (length - 1) * 28 + 40: a list of three gives 96. While opening, animFrame
     * rises by one per frame and the width is animFrame * 26, reaching 104 at frame 4. The height
     * is scaled by the same ratio, so frame 2 draws 52 by 48.
     */
    private void drawList(Graphics graphics, int[] menuItems, int leftMarker, int rightMarker)
    {
        renderBackground(graphics);
        owner.drawBackgroundLayer(graphics, 1, true);
        owner.drawSeatMarkers(graphics, leftMarker, rightMarker);
        int i = menuItems.length * 28 + 40;
        i -= 28;
        if(transitionState == 100)
        {
            animFrame++;
            DrawUtil.drawBeveledBox(graphics, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, animFrame * 26, i * animFrame * 26 / 104);
            if(animFrame * 26 >= 104)
                transitionState = 0;
        } else
        if(transitionState == 2)
        {
            animFrame--;
            DrawUtil.drawBeveledBox(graphics, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, animFrame * 26, i * animFrame * 26 / 104);
            // Closing counts animFrame back down from 4, and the state changes only when it
            // reaches 0, so the whole shrink is shown first.
            if(animFrame <= 0)
                setState(pendingState);
        } else
        {
            DrawUtil.drawBeveledBox(graphics, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 104, i);
            // The title is drawn 1 px above the box's top offset, and the rows start 32 px below
            // the title, 25 px apart. The cursor sprite sits 43 px left of centre, 34 px below the
            // title.
            int j = GameScreen.screenHeight - i >> 1;
            j--;
            owner.drawLabel(graphics, menuItems[0], GameScreen.screenWidth >> 1, j, 2, 17);
            j += 34;
            j -= 2;
            for(int k = 1; k < menuItems.length; k++)
                owner.drawLabel(graphics, menuItems[k], GameScreen.screenWidth >> 1, j + (k - 1) * 25, k - 1 == selectedIndex ? 1 : 0, 17);

            j += 2;
            sprites[11].draw(graphics, (GameScreen.screenWidth >> 1) - 43, j + selectedIndex * 25);
        }
    }

    /**
     * Offers three options: sound, music and volume. Confirm acts at once without leaving the
     * screen; back saves the game and closes the box toward the last entry.
     */
    private void handleToggles(int[] menuItems)
    {
        if(transitionState != 0)
            return;
        if(BaseCanvas.isKeyPressed(4))
        {
            selectedIndex = (selectedIndex + menuItems.length - 2) % (menuItems.length - 1);
            return;
        }
        if(BaseCanvas.isKeyPressed(256))
        {
            selectedIndex = (selectedIndex + 1) % (menuItems.length - 1);
            return;
        }
        if(BaseCanvas.isKeyPressed(32) || BaseCanvas.isKeyPressed(0x100000))
        {
            // The first two options exclude each other
            if(selectedIndex == 0)
            {
                // Turning sound on forces music off and saves the music flag. The sound setting is
                // applied in every case.
                owner.soundOn = !owner.soundOn;
                if(owner.soundOn)
                {
                    owner.musicOn = false;
                    owner.saveMusicFlag();
                }
                owner.applySoundSetting(false);
                return;
            }
            if(selectedIndex == 1)
            {
                // The music flag is saved on every toggle; sound is forced off and reapplied only
                // when music turns on.
                owner.musicOn = !owner.musicOn;
                if(owner.musicOn)
                {
                    owner.soundOn = false;
                    owner.applySoundSetting(false);
                }
                owner.saveMusicFlag();
                return;
            }
            if(selectedIndex == 2)
            {
                owner.cycleVolume();
                return;
            }
            return;
        }
        if(BaseCanvas.isKeyPressed(0x200000))
        {
            transitionState = 2;
            pendingState = menuItems[menuItems.length - 1];
            owner.saveGame();
            GameScreen.playSound(2, false);
        }
    }

    /**
     * The box is 166 px wide when open and len * 28 px tall, 84 for three labels. It grows 26 px
     * per frame, and frame 7 (182 px) is the first to reach 166, where the full box is drawn and
     * input is enabled. Closing shrinks from that frame back to 0.
     */
    private void drawToggles(Graphics graphics, int[] menuItems, int leftMarker, int rightMarker)
    {
        renderBackground(graphics);
        owner.drawBackgroundLayer(graphics, 1, true);
        owner.drawSeatMarkers(graphics, leftMarker, rightMarker);
        int i = menuItems.length * 28;
        if(transitionState == 100)
        {
            animFrame++;
            if(animFrame * 26 >= 166)
            {
                transitionState = 0;
                DrawUtil.drawSmallBox(graphics, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 166, i);
                return;
            }
            DrawUtil.drawSmallBox(graphics, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, animFrame * 26, i * animFrame * 26 / 166);
            return;
        }
        if(transitionState == 2)
        {
            animFrame--;
            DrawUtil.drawSmallBox(graphics, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, animFrame * 26, i * animFrame * 26 / 166);
            if(animFrame <= 0)
                setState(pendingState);
        } else
        {
            DrawUtil.drawSmallBox(graphics, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 166, i);
            int j = GameScreen.screenHeight - i >> 1;
            j -= 2;
            for(int k = 0; k < menuItems.length; k++)
                owner.drawLabel(graphics, menuItems[k], GameScreen.screenWidth >> 2, j + k * 25, 2, 17);

            // Label 30 or 31 shows the on or off value, and label 32 + owner.volumeIndex shows the
            // volume. Each is highlighted on its own row.
            owner.drawLabel(graphics, owner.soundOn ? 30 : 31, (GameScreen.screenWidth >> 1) + 30, j + 0, selectedIndex == 0 ? 1 : 0, 17);
            owner.drawLabel(graphics, owner.musicOn ? 30 : 31, (GameScreen.screenWidth >> 1) + 30, j + 25, selectedIndex == 1 ? 1 : 0, 17);
            owner.drawLabel(graphics, 32 + owner.volumeIndex, (GameScreen.screenWidth >> 1) + 30, j + 50, selectedIndex == 2 ? 1 : 0, 17);
            j += 2;
            sprites[11].draw(graphics, (GameScreen.screenWidth >> 1) - 13, j + selectedIndex * 25);
        }
    }

    private void drawHeader(Graphics graphics, int leftMarker, int rightMarker)
    {
        owner.drawSeatMarkers(graphics, leftMarker, rightMarker);
    }

    /**
     * tileImages[55] holds six equal strips stacked vertically; row selects which strip is drawn.
     */
    private void drawBar(Graphics graphics, int row, int x, int y)
    {
        int k = tileImages[55].getHeight() / 6;
        DrawUtil.drawImageRegion(graphics, tileImages[55], x, y, 0, row * k, tileImages[55].getWidth(), k, 0);
    }

    /**
     * Opens stage select with the newest unlocked stage under the cursor. Below 6 cleared stages
     * the window starts at 0: clearedStages 3 gives row 0 and cursor 3. From 30 upward the window
     * is pinned at rowOffset 24 with the cursor on row 5.
     */
    public final void openStageSelect()
    {
        setState(22);
        if(GameScreen.clearedStages >= 6)
        {
            columnOffset = 5;
            if(GameScreen.clearedStages >= 30)
                rowOffset = 29 - columnOffset;
            else
                rowOffset = GameScreen.clearedStages - columnOffset;
        } else
        {
            rowOffset = 0;
            columnOffset = GameScreen.clearedStages;
        }
    }

    /**
     * tileImages[54] holds 12 px strips stacked vertically; digit selects the strip drawn over the
     * tileImages[53] box.
     */
    private void drawBox(Graphics graphics, int digit, int x, int y)
    {
        DrawUtil.drawImage(graphics, tileImages[53], x, y, 0);
        DrawUtil.drawImageRegion(graphics, tileImages[54], x - 7, y + 11, 0, 12 * digit, 32, 12, 0);
    }

    /**
     * Stretches the frame by repeating the 1 px middle line of tileImages[56] halfHeight times
     * above and below y, then adds the 13 px top and bottom caps at y - halfHeight and y +
     * halfHeight.
     */
    private void drawFrame(Graphics graphics, int y, int halfHeight)
    {
        for(int k = 0; k < halfHeight; k++)
        {
            DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, y - k, 0, tileImages[56].getHeight() / 2, tileImages[56].getWidth(), 1, 33);
            DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, y + k, 0, tileImages[56].getHeight() / 2, tileImages[56].getWidth(), 1, 17);
        }

        DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, y - halfHeight, 0, 0, tileImages[56].getWidth(), 13, 33);
        DrawUtil.drawImageRegion(graphics, tileImages[56], centerX, y + halfHeight, 0, tileImages[56].getHeight() - 13, tileImages[56].getWidth(), 13, 17);
    }

    /**
     * Up and down arrows appear only when the text can scroll further that way. The bracketed
     * title is skipped for the about page (206). The body is drawn seven lines at a time from
     * scrollOffset.
     */
    private void drawTextPanel(Graphics graphics, int labelId, int x, int y, int anchor)
    {
        renderBackground(graphics);
        owner.drawBackgroundLayer(graphics, 3, true);
        owner.drawCenteredText(graphics, labelId);
        owner.drawSeatMarkers(graphics, -1, 2);
        if(scrollOffset > 0)
            owner.drawButton(graphics, centerX, 46, 33, 2);
        if(scrollOffset < textLength - 7)
            owner.drawButton(graphics, centerX, 186, 17, 3);
        if(textIndex != 206)
            DrawUtil.drawOutlinedText(graphics, (new StringBuffer()).append("\u3010").append(owner.texts[textIndex]).append("\u3011").toString(), centerX, 22, 17, 0xfefe00, 0xfefe00);
        DrawUtil.drawDialog(graphics, owner.texts[textIndex + 1], x, y, anchor, scrollOffset, 7);
    }

    /**
     * tileImages[58] and [59] each hold 11 label rows; labelId 1 to 11 selects row labelId - 1, so
     * label 7 draws row 6. The selected row uses image 58, and x is shifted 8 px left.
     */
    private void drawRowSlot(Graphics graphics, int labelId, boolean selected, int x, int y, int anchor)
    {
        int width = tileImages[58].getWidth();
        int rowHeight = tileImages[58].getHeight() / 11;
        int row = labelId - 1;
        x -= 8;
        DrawUtil.drawImageRegion(graphics, tileImages[!selected ? 59 : 58], x, y, 0, row * rowHeight, width, rowHeight, anchor);
    }

    private void drawDialogBox(Graphics graphics, int color, String firstAnswer, String secondAnswer, int y, boolean secondSelected)
    {
        // The frame spans 50 px above and below y. The text is clipped to that frame and the clip
        // is then reset to the full screen, so later drawing is not cut off.
        drawFrame(graphics, y, 50);
        graphics.setClip(centerX - 96, y - 50 - 8, tileImages[56].getWidth() + 4, 116);
        DrawUtil.drawSmallString(graphics, "\u9000\u51FA\u5E94\u7528", centerX, y - 30 - 1, 33, color);
        DrawUtil.drawSmallString(graphics, "\u5E76\u8FDE\u63A5\u7F51\u7EDC?", centerX, y - 10 - 1, 33, color);
        DrawUtil.drawSmallString(graphics, firstAnswer, centerX, y - 10 + 4 + 12, 17, 0xffffff);
        DrawUtil.drawSmallString(graphics, secondAnswer, centerX, y + 10 + 4 + 12, 17, 0xffffff);
        graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
        graphics.setColor(color);
        // The cursor box is drawn for 1400 ms of each 2000 ms, which makes it blink. secondSelected moves it
        // down 20 px to the second answer.
        if(System.currentTimeMillis() % 2000L > 600L)
            graphics.drawRect(centerX - 10, y + 9 - 10 + (!secondSelected ? 0 : 20) + 3, 20, 20);
    }

    static
    {
        MAIN_MENU_IDS = new int[]{7, 10, 9, 11, 12, 13};
        CONFIRM_MENU_IDS = new int[]{1, 2, 3, 4, 5};
        NAV_MENU_IDS = new int[]{14, 15, 16, 1};
        SETTINGS_MENU_IDS = new int[]{6, 7, 9};
        NEW_GAME_MENU_IDS = new int[]{23, 7};
        NEW_GAME_LABEL_IDS = new int[]{6, 37};
        CONTINUE_MENU_IDS = new int[]{22, 3, 7};
        HELP_MENU_IDS = new int[]{6, 36, 37};
        int[] unusedIds = {8, 52, 53};
        EXIT_MENU_IDS = new int[]{14, 23, 14};
        RESULT_MENU_IDS = new int[]{6, 22, 23};
        STAGE_MENU_IDS = new int[]{24, 24, 25, 7};
        ITEM_MENU_IDS = new int[]{7, 52, 53, 57};
    }
}
