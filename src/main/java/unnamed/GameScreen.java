/*
 * Runs the game's top-level screen flow as an integer state machine held in static fields, so
 * other classes can switch screens through setState. Each frame, update and paint both switch on
 * state: the splash and sound prompt lead to initLayout, which calls changeState to start a staged
 * load (state 3). That load runs one step per frame, with progressCounter going from 0 to 120, and
 * then enters nextState, such as the start screen (4), the menu (5) or play (11). showingMessage,
 * set by onPause, overrides both switches until a confirm key clears it. The class also keeps
 * progress and settings in record 1 of the "ddz" record store, which loadSave and saveGame read
 * and write in the same field order, and it provides shared helpers for drawing images, digits and
 * text and for looking up score tiers.
 */
package unnamed;

import doudizhu.Doudizhu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends BaseCanvas {
   /**
    * Resource paths for the four bitmap fonts, loaded in this order into fonts at load step 21;
    * drawTextAt always uses index 3.
    */
   public static final String[] FONT_NAMES;
   /**
    * Current screen code read by update and paint. Codes used here include 0 and 1 for startup, 2
    * for the splash, 3 for loading, 4 for the start screen, 5 for the menu, 9 for exit, 11 for
    * play, and 13 and 14 for the sound prompt.
    */
   public static int state;
   /**
    * Load mode set by changeState. dispatchLoadStep uses it to decide whether each load step goes
    * to the menu, the shared images or the play screen.
    */
   public static int mode;
   public static int nextState;
   /**
    * resetData and resetDefaults set this to -1, and allStagesCleared compares it with 30;
    * saveGame stores it as a single byte.
    */
   public static int clearedStages;
   public static int selectedStage;
   public static Creature[] savedGames;
   public MenuScreen menu;
   public ActionScreen playScreen;
   public Doudizhu midlet;
   /**
    * Set by loadSave, resetData or resetDefaults and wrapped into gameData; saveGame writes the
    * arrays held by gameData, not these fields.
    */
   public byte[] creatureEquipped = new byte[0];
   public byte[] creatureBag = new byte[0];
   public Creature gameData;
   /**
    * Index into volumeLevels, cycled 0, 1, 2 and back to 0 by cycleVolume and saved as one byte.
    */
   public int volumeIndex = 1;
   public boolean soundOn = true;
   public boolean musicOn = false;
   /**
    * Index of the tip text shown while loading; changeState sets it to a value from 287 to 306.
    */
   public int textIndex;
   public int[] creatureStats;
   public boolean tutorialDone;
   public Image[] images;
   public BitmapFont[] fonts;
   public String[] texts;
   private Loader loader;
   public int unlockedPictures;
   /**
    * Per-seat progress with 30 entries each. loadSave and resetData always allocate exactly 30,
    * which keeps the record layout written by saveGame fixed.
    */
   public boolean[] seatReady;
   public int[] seatScores;
   public int[] seatStates;
   /**
    * Next load step to run. changeState resets it to 0 and updateLoading finishes once it passes
    * 120, so steps 0 to 120 each complete once.
    */
   public static int progressCounter;
   public Image scrollImage;
   public Image titleImage;
   public Image[] bgImages;
   /**
    * Rows of x, y and anchor, one per title image; the row count (4) sets the size of bgImages in
    * loadBackgroundStep.
    */
   public static final int[][] spritePositions;
   private SpriteAnimator animation;
   public int textPanelX;
   private Image[] loadImages;
   public Image[] cornerImages;
   /**
    * Ascending score tiers; getScoreLevel and nextScoreThreshold depend on that order.
    */
   public static final int[] scoreThresholds;
   public static final int[] volumeLevels;
   /**
    * While true, update and paint ignore the current state and show a blinking prompt until a
    * confirm key is pressed.
    */
   public boolean showingMessage;
   public static final int[] skillCosts;

   /**
    * Plain table lookup; an index outside 0 to 20 throws ArrayIndexOutOfBoundsException.
    */
   public static int getSkillCost(int index) {
      return skillCosts[index];
   }

   public GameScreen(Doudizhu midlet) {
      this.midlet = midlet;
      Startup.init(midlet);
   }

   private void initLayout() {
      // Centres a run of 11 glyphs: with a 240 pixel screen and 12 pixel glyphs, 120 - 66 = 54.
      this.textPanelX = (screenWidth >> 1) - 11 * DrawUtil.glyphWidth / 2;
      // Loads 361 strings, including the tips at 287 to 306 and the start prompt at 320.
      // changeState(4, 0) then starts a full mode 0 load that ends on the start screen.
      this.texts = ResourceReader.readStrings("UIText.bin", 361);
      changeState(4, 0);
   }

   private void reloadData() {
      System.gc();
      // Reads the save, or sets defaults, and restarts frameCount, which drives the start-screen
      // scroll and blink.
      this.loadSave();
      frameCount = 0L;
   }

   private void loadImageStep(int step) {
      // Each step first feeds the title images, then fills one of the 33 shared image slots for
      // steps 0 to 32. Those slots must already exist, and changeState allocates them for mode 0.
      this.loadBackgroundStep(step);
      if (step < 33) {
         this.images[step] = DrawUtil.loadPng(ImagePaths.imagePaths[step]);
      }

      // Fonts are built once, at step 21. The try wraps the whole loop, so a failing font leaves
      // that entry and every later entry null.
      if (step == 21) {
         this.fonts = new BitmapFont[4];

         try {
            for(int i = 0; i < this.fonts.length; ++i) {
               this.fonts[i] = new BitmapFont(FONT_NAMES[i]);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   private void loadBackgroundStep(int step) {
      // Step 0 must run first because it allocates bgImages. Steps 0 to 3 fill it from titlePaths,
      // step 40 loads the scrolling backdrop and step 50 loads the title image, all within the 121
      // steps.
      if (step == 0) {
         this.bgImages = new Image[spritePositions.length];
      }

      if (step < this.bgImages.length) {
         this.bgImages[step] = DrawUtil.loadPng(TitleResources.titlePaths[0 + step]);
      }

      if (step == 40) {
         this.scrollImage = DrawUtil.loadPng(TitleResources.titlePaths[6]);
      } else if (step == 50) {
         this.titleImage = DrawUtil.loadPng(TitleResources.titlePaths[5]);
      }

   }

   private void releaseImages() {
      // Drops every title-screen image when the start screen is left; drawStartScreen must not run
      // afterwards because bgImages is then null.
      for(int i = 0; i < this.bgImages.length; ++i) {
         this.bgImages[i] = null;
      }

      this.bgImages = null;
      this.titleImage = null;
      this.scrollImage = null;
      System.gc();
   }

   public final void quit() {
      SplashScreen.openAdPage(this.midlet);
      this.midlet.destroyApp(false);
   }

   public static void requestExit() {
      // Update's case 9 calls this again on every frame and also stops playback.
      setState(9);
      exitRequested = true;
   }

   // Draws the sound prompt box with a music note icon and its shadow.
   private static void drawDialogBox(Graphics graphics, int width, int height) {
      int x = (width >> 1) - 32;
      int y = (height >> 1) - 48;
      graphics.setColor(5263440);
      graphics.fillRoundRect(x - 1, y - 1, 66, 66, 16, 16);
      graphics.setColor(16777215);
      graphics.fillRoundRect(x, y, 64, 64, 16, 16);
      graphics.setColor(22708);
      graphics.fillRoundRect(x + 2, y + 2, 60, 60, 16, 16);
      graphics.setColor(5263440);
      y += 2;
      graphics.fillArc(x + 12, y + 36, 16, 16, 0, 360);
      graphics.fillArc(x + 36, y + 32, 16, 16, 0, 360);
      graphics.drawLine(x + 12 + 8, y + 36 + 8, x + 12 + 16, y + 36 + 8);
      graphics.drawLine(x + 36 + 8, y + 32 + 8, x + 36 + 16, y + 32 + 8);
      graphics.fillRect(x + 24, y + 12, 4, 34);
      graphics.fillRect(x + 24, y + 12, 24, 4);
      graphics.fillRect(x + 48, y + 12, 4, 26);
      graphics.setColor(16777215);
      // The white note is drawn 2 pixels left and 2 pixels up from the grey one, so the grey copy
      // shows as a shadow below and to the right.
      x -= 2;
      y -= 2;
      graphics.fillArc(x + 12, y + 36, 16, 16, 0, 360);
      graphics.fillArc(x + 36, y + 32, 16, 16, 0, 360);
      graphics.fillRect(x + 24, y + 12, 4, 34);
      graphics.fillRect(x + 24, y + 12, 24, 4);
      graphics.fillRect(x + 48, y + 12, 4, 26);
   }

   public static void setState(int newState) {
      state = newState;
   }

   public final void update() {
      // While the message is up, only confirm keys count and input is cleared every frame.
      // Dismissing the message resumes audio on the start screen, or in the menu unless the menu
      // reports it is finished.
      if (this.showingMessage) {
         if (isKeyPressed(32) || isKeyPressed(1048576)) {
            this.showingMessage = false;
            if (state == 4) {
               endGameAudio();
            } else if (state == 5 && !this.menu.isFinished()) {
               endGameAudio();
            }
         }

         clearInput();
      } else {
         switch(state) {
         case 0:
            // States 0 and 1 each last one frame, so a black screen is painted before the save is
            // read in state 1 and the splash begins in state 2.
            setState(1);
            return;
         case 1:
            this.reloadData();
            setState(2);
            return;
         case 2:
            if (!isKeyPressed(32) && !isKeyPressed(1048576)) {
               if (isKeyPressed(2097152)) {
                  SplashScreen.requestCancel();
               }
            } else {
               SplashScreen.requestStart();
            }

            // Result 1 leaves exactly one of sound and music on: if both are off, sound is turned
            // on, and if both are on, music is turned off. Result 2 turns both off, and any other
            // result keeps the splash running. After result 1 or 2, the settings are applied and
            // initLayout starts the first load.
            switch(SplashScreen.advanceSplash()) {
            case 1:
               if (!this.soundOn && !this.musicOn) {
                  this.soundOn = true;
               }

               if (this.soundOn && this.musicOn) {
                  this.musicOn = false;
               }
               break;
            case 2:
               this.soundOn = false;
               this.musicOn = false;
               break;
            default:
               return;
            }

            this.applyVolume();
            GameSettings.instance().soundEnabled = this.soundOn;
            GameSettings.instance().musicEnabled = this.musicOn;
            this.initLayout();
            return;
         case 3:
            this.updateLoading();
            return;
         case 4:
            this.updateStart();
            return;
         case 5:
            this.menu.update();
            return;
         case 9:
            requestExit();
            setMusicEnabled(true);
            break;
         case 10:
         case 12:
         default:
            break;
         case 11:
            this.playScreen.tick();
            return;
         case 13:
            // State 13 lasts one frame before the prompt accepts keys in state 14.
            setState(14);
            break;
         case 14:
            boolean answered = false;
            // Confirm keeps the stored choice but turns sound on if both were off, and key 2097152
            // turns both off. Either answer returns to the splash (state 2).
            if (isKeyPressed(32) || isKeyPressed(1048576)) {
               if (!this.soundOn && !this.musicOn) {
                  this.soundOn = true;
               }

               answered = true;
            } else if (isKeyPressed(2097152)) {
               this.soundOn = false;
               this.musicOn = false;
               answered = true;
            }

            if (answered) {
               GameSettings.instance().soundEnabled = this.soundOn;
               GameSettings.instance().musicEnabled = this.musicOn;
               this.applyVolume();
               setState(2);
               return;
            }
         }

      }
   }

   public final void paint(Graphics graphics) {
      if (graphics != null) {
         if (this.showingMessage) {
            DrawUtil.fillScreen(graphics, 0);
            // The prompt blinks: it is drawn only when the time modulo 2000 ms is above 600, about
            // 1.4 s of every 2 s.
            if (System.currentTimeMillis() % 2000L > 600L) {
               DrawUtil.drawSmallString(graphics, "~请按确定键~", screenWidth >> 1, screenHeight >> 1, 33, 16777215);
            }

         } else {
            DrawUtil.fillScreen(graphics, 16777215);
            switch(state) {
            case 0:
               DrawUtil.fillScreen(graphics, 0);
               return;
            case 1:
               DrawUtil.fillScreen(graphics, 0);
               return;
            case 2:
               SplashScreen.drawSplash(graphics, screenWidth, screenHeight);
               return;
            case 3:
               this.drawLoadingScreen(graphics);
               return;
            case 4:
               this.drawStartScreen(graphics);
               return;
            case 5:
               this.menu.render(graphics);
               return;
            case 6:
            case 7:
            case 8:
            case 10:
            case 12:
            default:
               return;
            case 9:
               DrawUtil.fillScreen(graphics, 0);
               return;
            // State 14 falls through into 13, so the yes and no labels are added to the same
            // dialog; state 13 alone draws the dialog without them.
            case 14:
               DrawUtil.drawSmallString(graphics, "是", 1, screenHeight - 1, 36, 0);
               DrawUtil.drawSmallString(graphics, "否", screenWidth - 1, screenHeight - 1, 40, 0);
            case 13:
               drawDialogBox(graphics, screenWidth, screenHeight);
               DrawUtil.drawSmallString(graphics, "是否开启声音？", screenWidth / 2, screenHeight / 2 + 20, 17, 0);
               return;
            case 11:
               this.playScreen.render(graphics);
            }
         }
      }
   }

   public final void onPause() {
      clearInput();
      // The exit state ignores pauses, and in play the play screen handles the pause itself. In
      // the menu nothing happens if the menu can go back. Otherwise the blocking message is shown,
      // and playback is stopped only on the menu and the start screen.
      if (state == 9) {
         return;
      }

      if (state == 11 && this.playScreen != null) {
         this.playScreen.update();
      } else if (state == 5) {
         if (this.menu.isBackable()) {
            return;
         }

         this.showingMessage = true;
         setMusicEnabled(false);
      } else {
         if (state == 4) {
            setMusicEnabled(false);
         }

         this.showingMessage = true;
      }
   }

   public final void drawBackgroundLayer(Graphics graphics, int layer, boolean tiled) {
      // Layer 0 adds nothing here; 1 adds images[6] at the bottom, 3 adds images[7] at the top and
      // 2 adds both. The optional tiled fill is drawn underneath.
      if (tiled) {
         this.drawTiledBackground(graphics);
      }

      switch(layer) {
      case 1:
         DrawUtil.drawImage(graphics, this.images[6], screenWidth >> 1, screenHeight, 33);
         break;
      case 2:
         DrawUtil.drawImage(graphics, this.images[7], screenWidth >> 1, 0, 17);
         DrawUtil.drawImage(graphics, this.images[6], screenWidth >> 1, screenHeight, 33);
         break;
      case 3:
         DrawUtil.drawImage(graphics, this.images[7], screenWidth >> 1, 0, 17);
      }

      // Each side image is drawn twice at the vertical middle, once with anchor 36 or 40 and once
      // with anchor 20 or 24, so it covers the area both above and below the middle.
      DrawUtil.drawImage(graphics, this.images[4], 0, screenHeight >> 1, 36);
      DrawUtil.drawImage(graphics, this.images[4], 0, screenHeight >> 1, 20);
      DrawUtil.drawImage(graphics, this.images[5], screenWidth, screenHeight >> 1, 40);
      DrawUtil.drawImage(graphics, this.images[5], screenWidth, screenHeight >> 1, 24);
      DrawUtil.drawImage(graphics, this.images[3], screenWidth >> 1, 0, 17);
      DrawUtil.drawImage(graphics, this.images[2], screenWidth >> 1, screenHeight, 33);
   }

   private void drawTiledBackground(Graphics graphics) {
      // Tiles images[8] from the top left, with one extra row and column to cover any remainder;
      // for example, a 240 pixel width with 32 pixel tiles gives 8 columns reaching 256.
      int width = this.images[8].getWidth();
      int height = this.images[8].getHeight();

      for(int col = 0; col < screenWidth / width + 1; ++col) {
         for(int row = 0; row < screenHeight / height + 1; ++row) {
            DrawUtil.drawImage(graphics, this.images[8], col * width, row * height, 0);
         }
      }

   }

   private void drawTextAt(Graphics graphics, int index, int x, int y, int align) {
      this.drawLabel(graphics, index, x, y, 3, align);
   }

   public final void drawCenteredText(Graphics graphics, int index) {
      this.drawTextAt(graphics, index, screenWidth >> 1, -5, 17);
   }

   private void updateLoading() {
      try {
         // The counter advances only when a step returns normally. If a step throws,
         // progressCounter stays the same and that step is run again on the next frame.
         this.dispatchLoadStep(progressCounter);
         ++progressCounter;
         if (progressCounter <= 120) {
            return;
         }

         // After step 120, the loading resources are dropped and nextState is entered; the menu
         // and start screen also start looping music 0 and 3.
         this.releaseLoading();
         setState(nextState);
         if (nextState == 5) {
            delay = 100;
            notifyStateChange(0, true);
         } else if (nextState == 4) {
            notifyStateChange(3, true);
         } else {
            delay = 50;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void drawLoadingScreen(Graphics graphics) {
      DrawUtil.fillScreen(graphics, 0);
      int x;
      // The tip is skipped while texts is null and during the load that leads to the start screen.
      if (this.texts != null && nextState != 4) {
         drawWrappedText(graphics, this.texts[this.textIndex], 8, 40, 10066329);
      }

      DrawUtil.drawImage(graphics, this.loadImages[0], screenWidth >> 1, 178, 10);
      DrawUtil.drawImageAnchored(graphics, this.loadImages[0], screenWidth >> 1, 178, 6, 24576);
      // The bar is a 3 pixel cap at x 18, followed by progressCounter*138/120 one-pixel columns;
      // for example, 60 gives 69 columns ending at x 90. At 120 (138 columns), a closing cap
      // replaces the head image, and the clip keeps the drawing 18 pixels inside each side.
      if (progressCounter != 0) {
         x = 18;
         graphics.setClip(18, 0, screenWidth - 36, screenHeight);
         DrawUtil.drawImageRegion(graphics, this.loadImages[1], 18, 178, 0, 0, 3, 5, 6);
         x += 3;

         for(int i = 0; i < progressCounter * 138 / 120 / 1; ++i) {
            DrawUtil.drawImageRegion(graphics, this.loadImages[1], x, 178, 3, 0, 1, 5, 6);
            ++x;
         }

         if (progressCounter == 120) {
            DrawUtil.drawImageRegionFlags(graphics, this.loadImages[1], x, 178, 0, 0, 3, 5, 10, 24576);
         } else {
            DrawUtil.drawImage(graphics, this.loadImages[2], x, 178, 3);
         }

         graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      if (this.animation != null) {
         this.animation.draw(graphics, 133, 133);
      }

   }

   private void updateStart() {
      // frameCount advances only while the start screen updates. A confirm key opens the menu,
      // drops the title images, reapplies the volume and loops music 0.
      ++frameCount;
      if (isKeyPressed(32) || isKeyPressed(1048576)) {
         setState(5);
         this.releaseImages();
         delay = 100;
         this.applyVolume();
         notifyStateChange(0, true);
      }

   }

   private void drawStartScreen(Graphics graphics) {
      // The scroll offset grows by 2 pixels per frame.
      this.drawScrollingBackground(graphics, (int)frameCount * 2);
      DrawUtil.drawImage(graphics, this.titleImage, 36, 106, 0);

      for(int i = 0; i < this.bgImages.length; ++i) {
         DrawUtil.drawImage(graphics, this.bgImages[i], spritePositions[i][0], spritePositions[i][1], spritePositions[i][2]);
      }

      // The prompt texts[320] shows on frames 12 to 19 of every 20.
      if (frameCount % 20L > 11L) {
         DrawUtil.drawOutlinedText(graphics, this.texts[320], screenWidth >> 1, 180, 33, 16777215, 0);
      }

   }

   private void drawScrollingBackground(Graphics graphics, int offset) {
      // Two copies of the image sit one screen height apart and move up as offset grows, wrapping
      // every screenHeight pixels; with a 208 pixel screen and offset 10, they sit at y 198 and y
      // -10.
      int scrolled = offset % screenHeight;
      int top = screenHeight - scrolled;
      DrawUtil.drawImage(graphics, this.scrollImage, 0, top, 0);
      DrawUtil.drawImage(graphics, this.scrollImage, 0, top - screenHeight, 0);
   }

   private static int tipOffset(int roll) {
      // Maps a roll of 0 to 99 to tip 0 to 19 with uneven odds. Rolls 0 to 39 give tips 0 to 4 (8
      // rolls each), rolls 40 to 49 give 5 to 9 (2 each) and rolls 50 to 99 give 10 to 19 (5
      // each); for example, 45 gives 7 and 73 gives 14.
      if (roll < 40) {
         return roll / 8;
      } else {
         return roll < 50 ? roll / 2 - 15 : roll / 5;
      }
   }

   private static void drawWrappedText(Graphics graphics, String text, int charsPerLine, int y, int color) {
      // Splits by character count, not pixel width: a 20 character text at 8 per line draws lines
      // of 8, 8 and 4 characters, each one small-font height lower.
      while(text.length() > charsPerLine) {
         DrawUtil.drawSmallString(graphics, text.substring(0, charsPerLine), screenWidth >> 1, y, 17, color);
         text = text.substring(charsPerLine);
         y += DrawUtil.smallFontHeight();
      }

      DrawUtil.drawSmallString(graphics, text, screenWidth >> 1, y, 17, color);
   }

   public final void changeState(int next, int newMode) {
      // Mode 0 allocates the 33 shared image slots and falls through to mode 2, which drops any
      // play screen and builds a fresh MenuScreen. Modes 1, 3 and 4 release the existing menu,
      // which must therefore exist, and pass the mode to createPlayScreen.
      switch(newMode) {
      case 0:
         this.images = new Image[33];
      case 2:
         if (this.playScreen != null) {
            this.playScreen.release();
            this.playScreen = null;
         }

         this.menu = null;
         this.menu = new MenuScreen(this);
         break;
      case 1:
      case 3:
      case 4:
         this.menu.release();
         this.menu = null;
         createPlayScreen(newMode);
      }

      // Picks this load's tip, then enters state 3 with progressCounter at 0, so updateLoading
      // begins at step 0 on the next frame.
      this.textIndex = tipOffset(Utils.randomBelow(100)) + 287;
      delay = 50;
      setMusicEnabled(true);
      this.initLoading();
      setState(3);
      mode = newMode;
      progressCounter = 0;
      nextState = next;
   }

   private void initLoading() {
      // Loads the three loading-bar images and the load animation, which plays in reverse;
      // releaseLoading drops them after the last step.
      this.loadImages = new Image[3];

      for(int i = 0; i < this.loadImages.length; ++i) {
         this.loadImages[i] = DrawUtil.loadPng("/load" + i + ".png");
      }

      this.loader = new Loader(this);
      this.loader.load("/ani/load.dat", new int[]{0});
      this.animation = new SpriteAnimator(this.loader);
      this.animation.setAnimation(0);
      this.animation.setSequence(0);
      this.animation.setReverse(true);
   }

   private void releaseLoading() {
      this.loader = null;
      this.animation = null;
      this.loadImages = null;
   }

   private void dispatchLoadStep(int step) {
      // Mode 0 runs both the menu's sprite step and the shared image step, mode 2 runs only the
      // menu's step, and modes 1, 3 and 4 pass each step to the play screen.
      switch(mode) {
      case 0:
         this.menu.initSprite(step);
         this.loadImageStep(step);
         break;
      case 1:
      case 3:
      case 4:
         this.playScreen.loadImage(step);
         break;
      case 2:
         this.menu.initSprite(step);
      }

   }

   public static boolean isPastLastStage() {
      return selectedStage == 30;
   }

   public static boolean allStagesCleared() {
      return clearedStages == 30;
   }

   private void createPlayScreen(int playMode) {
      this.playScreen = null;
      // Mode 1 starts a new DealScreen and mode 3 builds one from savedGames; any other mode
      // leaves playScreen null.
      switch(playMode) {
      case 1:
         this.playScreen = new DealScreen(this);
         break;
      case 2:
      default:
         break;
      case 3:
         this.playScreen = new DealScreen(this, savedGames);
      }

   }

   public final void drawCorners(Graphics graphics) {
      // Draws images[32] in all four corners, passing a different final argument for each corner
      // except the top left.
      DrawUtil.drawImageAnchored(graphics, this.images[32], 0, screenHeight - 1, 36, 16384);
      DrawUtil.drawImage(graphics, this.images[32], 0, 0, 0);
      DrawUtil.drawImageAnchored(graphics, this.images[32], screenWidth - 1, 0, 24, 8192);
      DrawUtil.drawImageAnchored(graphics, this.images[32], screenWidth - 1, screenHeight - 1, 40, 24576);
   }

   public final void drawSideHints(Graphics graphics) {
      // Repaints the bottom-left and bottom-right 33 by 33 squares with the untiled layer 0
      // background, covering what was drawn there, then restores the full-screen clip.
      graphics.setClip(0, screenHeight - 33, 33, 33);
      this.drawBackgroundLayer(graphics, 0, false);
      graphics.setClip(screenWidth - 33, screenHeight - 33, 33, 33);
      this.drawBackgroundLayer(graphics, 0, false);
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   public final void drawYCharacters(Graphics graphics) {
      // The two images load on first use, and a load failure is ignored, leaving null entries.
      // Startup.phase 1 draws both images, phases 3 to 5 draw only the left one, and other phases
      // draw none.
      if (this.cornerImages == null) {
         this.cornerImages = new Image[2];

         try {
            this.cornerImages[0] = Image.createImage("/y0.png");
            this.cornerImages[1] = Image.createImage("/y1.png");
         } catch (Exception e) {
         }
      }

      switch(Startup.phase) {
      case 1:
         DrawUtil.drawImage(graphics, this.cornerImages[0], 6, BaseCanvas.screenHeight - 5, 36);
         DrawUtil.drawImage(graphics, this.cornerImages[1], BaseCanvas.screenWidth - 6, BaseCanvas.screenHeight - 5, 40);
         break;
      case 2:
      default:
         break;
      case 3:
      case 4:
      case 5:
         DrawUtil.drawImage(graphics, this.cornerImages[0], 6, BaseCanvas.screenHeight - 5, 36);
      }

   }

   public final void drawSeatMarkers(Graphics graphics, int left, int right) {
      // images[30] and images[31] are strips of 8 equal frames, and the index selects the frame
      // starting at index*width/8; an 80 pixel strip with index 3 draws x 30 to 39. The left
      // marker accepts 0 and 2 to 7, the right marker accepts 0 to 5, and other values draw
      // nothing.
      switch(left) {
      case 0:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
         DrawUtil.drawImageRegion(graphics, this.images[30], 4, screenHeight - 10, left * this.images[30].getWidth() / 8, 0, this.images[30].getWidth() / 8, this.images[30].getHeight(), 36);
         DrawUtil.drawImageRegion(graphics, this.images[31], 12, screenHeight - 4, left * this.images[31].getWidth() / 8, 0, this.images[31].getWidth() / 8, this.images[31].getHeight(), 36);
         break;
      default:
         break;
      }

      switch(right) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         DrawUtil.drawImageRegion(graphics, this.images[30], screenWidth - 4, screenHeight - 10, right * this.images[30].getWidth() / 8, 0, this.images[30].getWidth() / 8, this.images[30].getHeight(), 40);
         DrawUtil.drawImageRegion(graphics, this.images[31], screenWidth - 12, screenHeight - 4, right * this.images[31].getWidth() / 8, 0, this.images[31].getWidth() / 8, this.images[31].getHeight(), 40);
         break;
      default:
         break;
      }
   }

   public final void drawMessage(Graphics graphics, int index) {
      // Shows texts[index] in the same scrolling box that drawTextBox uses.
      String text = this.texts[index];
      int top = screenHeight - 9;
      int left = screenWidth - 88;
      DrawUtil.largeFontHeight();
      DrawUtil.drawScrollingText(graphics, text, 44, top, left, 16775652);
   }

   public static void drawTextBox(Graphics graphics, String text) {
      int top = screenHeight - 9;
      int left = screenWidth - 88;
      DrawUtil.largeFontHeight();
      DrawUtil.drawScrollingText(graphics, text, 44, top, left, 16775652);
   }

   private int drawDigit(Graphics graphics, int digit, int x, int y) {
      // Digits come from images[1], each 7 pixels wide; returning x + 6 makes each digit overlap
      // the previous one by one column.
      DrawUtil.drawImageRegion(graphics, this.images[1], x, y, 7 * digit, 0, 7, 7, 0);
      return x + 7 - 1;
   }

   private int drawDigits(Graphics graphics, int[] digits, int x, int y, int align) {
      // Bit 1 of align centres the number and bit 8 right-aligns it, counting 6 pixels per digit;
      // three digits centred at 100 start at 91.
      if ((align & 1) != 0) {
         x -= digits.length * 6 / 2;
      } else if ((align & 8) != 0) {
         x -= digits.length * 6;
      }

      for(int i = 0; i < digits.length; ++i) {
         x = this.drawDigit(graphics, digits[i], x, y);
      }

      return x;
   }

   public final int drawCardSymbol(Graphics graphics, int value, int x, int y, int align) {
      return this.drawDigits(graphics, Utils.toDigits(value), x, y, align);
   }

   public static int getScoreLevel(int score) {
      // Returns the highest tier whose threshold the score reaches, or -1 below 1000; for example,
      // 5000 gives 2 (the 4000 tier).
      int level = -1;
      for(int i = 0; i < scoreThresholds.length; ++i) {
         if (score >= scoreThresholds[i]) {
            level = i;
         }
      }
      return level;
   }

   public static int clampScore(int level) {
      // Maps a tier back to its threshold: negative tiers give 0 and tiers above 20 give the last
      // value, 99999.
      if (level < 0) {
         return 0;
      } else {
         if (level > scoreThresholds.length - 1) {
            level = scoreThresholds.length - 1;
         }

         return scoreThresholds[level];
      }
   }

   public static int nextScoreThreshold(int score) {
      // Returns the first threshold above the score, so 4000 gives 7000; scores of 99999 or more
      // give 99999.
      for(int i = 0; i < scoreThresholds.length; ++i) {
         if (score < scoreThresholds[i]) {
            return scoreThresholds[i];
         }
      }

      return scoreThresholds[scoreThresholds.length - 1];
   }

   public final void resetSeats() {
      // Marks all 30 seats ready and saves at once.
      for(int i = 0; i < this.seatReady.length; ++i) {
         this.seatReady[i] = true;
      }

      this.saveGame();
   }

   // Reads the "ddz" record in the same layout that saveGame writes.
   private void loadSave() {
      byte[] record;
      // With no record, defaults are set in memory only. A record that fails to parse is replaced
      // by reset data, which is written back at once. The reads follow saveGame's order: six
      // bytes, 30 ints, 30 bytes, 30 bytes, then three length-prefixed arrays.
      if ((record = readRecord("ddz")) == null) {
         this.resetData();
      } else {
         ByteArrayInputStream stream = new ByteArrayInputStream(record);
         DataInputStream dataInput = new DataInputStream(stream);

         try {
            clearedStages = dataInput.readByte();
            this.volumeIndex = dataInput.readByte();
            this.unlockedPictures = dataInput.readByte();
            this.tutorialDone = dataInput.readByte() == 1;
            this.soundOn = dataInput.readByte() == 1;
            this.musicOn = dataInput.readByte() == 1;
            this.seatScores = new int[30];
            this.seatStates = new int[30];
            this.seatReady = new boolean[30];

            int count;
            int i;
            for(i = 0; i < this.seatScores.length; ++i) {
               this.seatScores[i] = dataInput.readInt();
            }

            for(i = 0; i < this.seatStates.length; ++i) {
               this.seatStates[i] = dataInput.readByte();
            }

            for(i = 0; i < this.seatReady.length; ++i) {
               this.seatReady[i] = dataInput.readByte() == 1;
            }

            count = dataInput.readInt();
            this.creatureStats = new int[count];

            for(i = 0; i < count; ++i) {
               this.creatureStats[i] = dataInput.readInt();
            }

            count = dataInput.readInt();
            this.creatureBag = new byte[count];

            for(i = 0; i < count; ++i) {
               this.creatureBag[i] = dataInput.readByte();
            }

            count = dataInput.readInt();
            this.creatureEquipped = new byte[count];

            for(i = 0; i < count; ++i) {
               this.creatureEquipped[i] = dataInput.readByte();
            }

            // gameData is rebuilt from the three arrays, and saveGame later reads them back
            // through it.
            this.gameData = new Creature(this.creatureStats, this.creatureBag, this.creatureEquipped);
            dataInput.close();
            stream.close();
         } catch (Throwable readError) {
            try {
               this.resetData();
               this.saveGame();
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }

      }
   }

   public final void resetDefaults() {
      // Touches only clearedStages and the creature, leaving seat progress, pictures, tutorial and
      // settings as they are; the third starting stat is 11 here and 10 in resetData.
      clearedStages = -1;
      this.creatureStats = new int[]{16, 12, 11, 14, 0, 1, 0, 16, 24, 0, 0, 0, 0, 0};
      this.creatureBag = new byte[0];
      this.creatureEquipped = new byte[0];
      this.gameData = new Creature(this.creatureStats, this.creatureBag, this.creatureEquipped);
   }

   public final void resetData() {
      clearedStages = -1;
      // Every seat state starts at -1 and only seat 0 starts ready; volume and sound fields are
      // left unchanged.
      this.seatScores = new int[30];
      this.seatStates = new int[30];
      Utils.fill(this.seatStates, -1);
      this.unlockedPictures = 0;
      this.tutorialDone = false;
      this.seatReady = new boolean[30];
      this.seatReady[0] = true;
      this.creatureStats = new int[]{16, 12, 10, 14, 0, 1, 0, 16, 24, 0, 0, 0, 0, 0};
      this.creatureBag = new byte[0];
      this.creatureEquipped = new byte[0];
      this.gameData = new Creature(this.creatureStats, this.creatureBag, this.creatureEquipped);
   }

   private static byte[] readRecord(String name) {
      try {
         RecordStore store;
         // Opens the store without creating it, so a missing store throws and the method returns
         // null; the save is always kept in record 1.
         byte[] record = (store = RecordStore.openRecordStore(name, false)).getRecord(1);
         store.closeRecordStore();
         return record;
      } catch (Throwable e) {
         e.printStackTrace();
         return null;
      }
   }

   public final void saveGame() {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      DataOutputStream dataOutput = new DataOutputStream(stream);

      try {
         // clearedStages is written as one signed byte, so the -1 set by resetData survives a round
         // trip. A value outside -128..127 would come back truncated.
         dataOutput.writeByte(clearedStages);
         dataOutput.writeByte(this.volumeIndex);
         dataOutput.writeByte(this.unlockedPictures);
         dataOutput.writeByte(this.tutorialDone ? 1 : 0);
         dataOutput.writeByte(this.soundOn ? 1 : 0);
         dataOutput.writeByte(this.musicOn ? 1 : 0);

         int i;
         for(i = 0; i < this.seatScores.length; ++i) {
            dataOutput.writeInt(this.seatScores[i]);
         }

         for(i = 0; i < this.seatStates.length; ++i) {
            dataOutput.writeByte(this.seatStates[i]);
         }

         for(i = 0; i < this.seatReady.length; ++i) {
            dataOutput.writeByte(this.seatReady[i] ? 1 : 0);
         }

         // The creature arrays are taken from gameData, so gameData must be set; loadSave,
         // resetData and resetDefaults all set it.
         int[] stats = this.gameData.stats;
         dataOutput.writeInt(stats.length);

         for(i = 0; i < stats.length; ++i) {
            dataOutput.writeInt(stats[i]);
         }

         byte[] bag = this.gameData.bag;
         dataOutput.writeInt(bag.length);

         for(i = 0; i < bag.length; ++i) {
            dataOutput.writeByte(bag[i]);
         }

         byte[] equipped = this.gameData.equipped;
         dataOutput.writeInt(equipped.length);

         for(i = 0; i < equipped.length; ++i) {
            dataOutput.writeByte(equipped[i]);
         }

         writeRecord("ddz", stream.toByteArray());
         dataOutput.close();
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static void writeRecord(String name, byte[] data) {
      try {
         RecordStore store = RecordStore.openRecordStore(name, true);

         try {
            // setRecord throws when record 1 does not exist yet. addRecord then creates it, and
            // the first record added to a store gets ID 1, so later reads find it.
            store.setRecord(1, data, 0, data.length);
         } catch (Throwable missingRecord) {
            store.addRecord(data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public static void notifyStateChange(int id, boolean loop) {
      GameSettings.instance().playMusic(id, loop);
   }

   public static void endGameAudio() {
      GameSettings.instance().resumeMusic();
   }

   public static void playSound(int id, boolean loop) {
      GameSettings.instance().playSound(id, loop);
   }

   public static void setMusicEnabled(boolean close) {
      GameSettings.instance().stopPlayback(close);
   }

   private void applyVolume() {
      // volumeIndex 0, 1 or 2 selects a level of 33, 66 or 100.
      GameSettings.setVolume(volumeLevels[this.volumeIndex]);
   }

   public final void applySoundSetting(boolean keepPlaying) {
      // With keepPlaying, only the flag is stored. Otherwise, turning sound on resumes music and
      // turning it off stops playback.
      GameSettings.instance().soundEnabled = this.soundOn;
      if (keepPlaying) {
         return;
      }

      if (this.soundOn) {
         endGameAudio();
      } else {
         setMusicEnabled(false);
      }

   }

   public static boolean isSoundOn() {
      return GameSettings.instance().soundEnabled;
   }

   public static boolean isMusicOn() {
      return GameSettings.instance().musicEnabled;
   }

   public final void saveMusicFlag() {
      GameSettings.instance().musicEnabled = this.musicOn;
   }

   public final void cycleVolume() {
      // Steps 0 to 1 to 2 and back to 0, and applies the new level at once.
      this.volumeIndex = (this.volumeIndex + 1) % 3;
      this.applyVolume();
   }

   public final void drawButton(Graphics graphics, int x, int y, int anchor, int variant) {
      // Variant 0 draws images[0] plainly, and variants 1 to 3 pass a different final argument to
      // drawImageAnchored; other values draw nothing.
      switch(variant) {
      case 0:
         DrawUtil.drawImage(graphics, this.images[0], x, y, anchor);
         break;
      case 1:
         DrawUtil.drawImageAnchored(graphics, this.images[0], x, y, anchor, 24576);
         break;
      case 2:
         DrawUtil.drawImageAnchored(graphics, this.images[0], x, y, anchor, 28672);
         break;
      case 3:
         DrawUtil.drawImageAnchored(graphics, this.images[0], x, y, anchor, 4096);
      }

   }

   public final void drawLabel(Graphics graphics, int index, int x, int y, int font, int align) {
      // font indexes fonts (0 to 3 in FONT_NAMES order); both texts and fonts must already be
      // loaded.
      DrawUtil.drawBitmapText(graphics, this.texts[index], x, y, this.fonts[font], align);
   }

   static {
      // scoreThresholds has 21 tiers (0 to 20) and skillCosts has 21 entries.
      FONT_NAMES = new String[]{"/font_gray.bmf", "/font_blue.bmf", "/font_title.bmf", "/font_white.bmf"};
      spritePositions = new int[][]{{94, 26, 20}, {58, 98, 20}, {40, 118, 20}, {88, 88, 3}};
      scoreThresholds = new int[]{1000, 2000, 4000, 7000, 10000, 13000, 16000, 20000, 24000, 28000, 32000, 36000, 42000, 48000, 54000, 60000, 66000, 72000, 80000, 88000, 99999};
      volumeLevels = new int[]{33, 66, 100};
      skillCosts = new int[]{8, 17, 35, 26, 44, 71, 12, 21, 48, 30, 39, 57, 37, 55, 64, 10, 28, 82, 19, 46, 73};
   }
}
