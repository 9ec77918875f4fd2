/*
 * Base class for card-table screens. It holds the shared UI images and the frame size of each
 * sprite sheet, a millisecond countdown, the hand, table and list card arrays, and the character
 * icons that slide in along two rows. Most methods draw a frame cut from a sheet in images, using
 * the sizes in imageSizes, so loadImage must have run for every index up to images.length before
 * any of them is called. Subclasses supply update, tick and render. applyBonus and clearCounter
 * reset counterSteps, which drawCounterItem uses to animate its digits. release drops the images
 * and state arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ActionScreen {

    public static final int[] PANEL_BOUNDS = { 10, 200, 48, 49 };
    /**
     * drawSlide reads these for frames 10 to 17, one entry per frame; negative values lift the
     * image above the centre line, so the sequence reads as a small bounce before it settles at 0.
     */
    public static final int[] BOUNCE_OFFSETS = { -5, -10, -5, 0, -5, -5, -2, 0 };

    /**
     * Remaining time in milliseconds; countDown keeps it between 0 and 30000.
     */
    public int timeLeft;
    /**
     * The clock reading from the previous countDown call; countDown measures each step against it.
     */
    public long lastTick;
    public GameScreen parentDisplay;
    public Image[] images;
    public int[][] imageSizes;
    public int centerX;
    public int centerY;
    /**
     * Needs at least three bytes. applyBonus compares state[0] with HandEncoder constants and
     * reads state[2] as a count.
     */
    public byte[] state;
    /**
     * restoreState copies from here into state, so it must be at least as long as state.
     */
    public byte[] backupState;
    public Shuffler shuffler;
    public int phase;
    public int frameCount;
    public int anotherState;
    public int bitPattern;
    public int mode;
    public int subMode;
    public int timer;
    public int delay;
    public int x;
    public int animStep;
    private Loader loader;
    public SpriteAnimator[] sprites;
    public Loader loader2;
    public SpriteAnimator[] extraSprites;
    public int y;
    public int stage;
    public int round;
    public int turn;
    public int lives;
    public int credits;
    public Creature player;
    public Creature[] items;
    public boolean pauseWhenInactive;
    public int offsetX;
    public int offsetY;
    public boolean active;
    public int counter;
    public Image[] itemIcons;
    public Image[] rowIcons;
    public Image[] altIcons;
    /**
     * Per-row slide offsets driven by animateRows: -60 marks a hidden entry and j * 35 is the
     * resting place of entry j.
     */
    public int[] rowScroll;
    public int[] rowTargets;
    public int[] altTargets;
    public BitmapFont nameFont;
    public int selectedIndex;
    public Card[] hand;
    public Card[] table;
    /**
     * Set to -1 by the constructor so that isSelectedSlot matches nothing until a slot is chosen.
     */
    public int selectedSlot;
    public int hoverSlot;
    public int pressedSlot;
    public int[] subsets;
    public int[] keyCounts;
    public int baseScore;
    public int score;
    public int[] slotFlags;
    public int[] slotValues;
    public int deckIndex;
    public Card[] deck;
    /**
     * Index into the cards given to drawSlotGrid; it must be a valid index there when the cursor
     * is shown.
     */
    public int cursorIndex;
    public Card[] listItems;
    public int listOffset;
    public int[] listFlags;
    public int[] listValues;
    /**
     * Splits items in rebuildIcons: the first rowSplit items go to rowIcons and the rest go to
     * altIcons.
     */
    public int rowSplit;
    /**
     * Added to image ids 58 and 32 in drawCardBack, so 58 + colorVariant must stay below
     * images.length.
     */
    public int colorVariant;
    public int tick;
    public Image background;
    /**
     * One animation step per counter slot, used as an index into a frames array by
     * drawCounterItem. drawCounterBox uses slots 7 and 8.
     */
    private int[] counterSteps;
    /**
     * Sheet ids in play order. Each id appears twice, so a sheet is shown for two calls before the
     * next one takes over.
     */
    public final int[] smallDigitFrames;
    public final int[] largeDigitFrames;

    public final void resetTimeLimit() {
        // Milliseconds, because countDown() subtracts currentTimeMillis readings; 30000 is also the
        // cap there.
        this.timeLeft = 30000;
    }

    // Counts the time limit down by the elapsed time; gaps of a second or more are ignored.
    public final void countDown() {
        final int elapsed = (int) (System.currentTimeMillis() - this.lastTick);
        this.lastTick = System.currentTimeMillis();
        // For example, a 40 ms step takes 30000 down to 29960, while a 2500 ms gap after a pause
        // leaves timeLeft as it was.
        if (elapsed < 1000) {
            this.timeLeft -= elapsed;
        }
        // A clock that runs backwards gives a negative elapsed value, which the subtraction above
        // turns into extra time; this cap keeps that in range.
        if (this.timeLeft > 30000) {
            this.timeLeft = 30000;
        }
        else if (this.timeLeft <= 0) {
            this.timeLeft = 0;
        }
    }

    /**
     * Builds a new array on every call, so the caller may change it freely.
     */
    public static byte[] createDefaultState() {
        return new byte[] { HandEncoder.ILLEGAL, 0, 0 };
    }

    public abstract void update();

    public abstract void tick();

    public abstract void render(final Graphics graphics);

    public final void selectItem(final int x) {
        this.x = x;
        this.y = 0;
    }

    /**
     * Copies the contents rather than the reference, so state and backupState remain separate
     * arrays.
     */
    public final void restoreState() {
        System.arraycopy(this.backupState, 0, this.state, 0, this.state.length);
    }

    public final boolean isSelectedSlot(final int slot) {
        // Slots wrap modulo Shuffler.seats, so slot and slot + seats select the same slot.
        // selectedSlot starts at -1, which no non-negative slot matches.
        if (slot % Shuffler.seats == this.selectedSlot) {
            return true;
        }
        return false;
    }

    public ActionScreen() {
        final int[][] upOffsets = { { 6, -12 }, { 2, -4 }, { 0, 0 } };
        final int[][] downOffsets = { { -6, 12 }, { -2, 4 }, { 0, 0 } };
        this.selectedSlot = -1;
        this.hoverSlot = -1;
        this.pressedSlot = -1;
        this.listOffset = 0;
        this.counterSteps = new int[10];
        this.smallDigitFrames = new int[] { 5, 5, 6, 6, 7, 7 };
        this.largeDigitFrames = new int[] { 15, 15, 16, 16, 17, 17 };
        // Halves the screen size with a shift; a 176 px wide screen gives centerX 88.
        this.centerX = BaseCanvas.screenWidth >> 1;
        this.centerY = BaseCanvas.screenHeight >> 1;
        // loadImage reads ImageTable.paths by these same indices, so the table needs at least 67
        // entries.
        this.images = new Image[67];
        this.imageSizes = new int[67][2];
        (this.loader = new Loader(this.parentDisplay)).load("/ani/ui.dat", new int[] { 15, 16 });
        this.sprites = new SpriteAnimator[2];
        for (int i = 0; i < this.sprites.length; ++i) {
            (this.sprites[i] = new SpriteAnimator(this.loader)).setAnimation(15 + i);
            this.sprites[i].setSequence(0);
            this.sprites[i].setReverse(true);
        }
    }

    // Loads one image per call; the call with index == images.length sets up the frame sizes.
    public final void loadImage(final int index) {
        // Indices above images.length do nothing, and the final call is the one that computes
        // frame sizes.
        if (index < this.images.length) {
            this.images[index] = DrawUtil.loadPng(ImageTable.paths[index]);
        }
        // By this call every image is loaded, which setImageSize needs because it reads each
        // image's width and height. Ids not listed below keep the size 0 x 0, so drawFrame would
        // cut empty regions from them.
        if (index == this.images.length) {
            this.setImageSize(12, 1, 1);
            this.setImageSize(42, 13, 2);
            this.setImageSize(19, 4, 1);
            this.setImageSize(36, 2, 1);
            this.setImageSize(37, 3, 1);
            this.setImageSize(47, 4, 3);
            this.setImageSize(10, 11, 1);
            this.setImageSize(11, 4, 1);
            this.setImageSize(17, 4, 1);
            this.setImageSize(1, 11, 1);
            this.setImageSize(7, 10, 1);
            this.setImageSize(8, 1, 4);
            this.setImageSize(43, 10, 2);
            this.setImageSize(66, 1, 2);
            this.setImageSize(50, 1, 1);
            this.setImageSize(55, 3, 1);
            this.setImageSize(41, 1, 2);
            this.setImageSize(25, 10, 1);
            this.setImageSize(0, 1, 2);
            this.setImageSize(28, 1, 4);
            this.setImageSize(2, 10, 2);
            this.setImageSize(62, 1, 6);
            this.setImageSize(44, 11, 1);
            this.setImageSize(6, 10, 1);
            this.setImageSize(5, 10, 1);
            this.setImageSize(16, 4, 1);
            this.setImageSize(15, 4, 1);
            this.setImageSize(21, 7, 1);
        }
    }

    /**
     * columns is the number of columns and rows the number of rows in the sheet. For example, image 42 is
     * cut 13 x 2, so a 130 x 40 sheet gives 10 x 20 frames. Integer division drops any leftover
     * pixels.
     */
    public final void setImageSize(final int id, final int columns, final int rows) {
        // The id's image must already be loaded, or getWidth cannot be called on it.
        this.imageSizes[id][0] = this.images[id].getWidth() / columns;
        this.imageSizes[id][1] = this.images[id].getHeight() / rows;
    }

    /**
     * After this call, any drawing helper that indexes images or imageSizes can no longer be used;
     * System.gc only asks the VM to collect.
     */
    public void release() {
        for (int i = 0; i < this.images.length; ++i) {
            this.images[i] = null;
        }
        this.images = null;
        this.imageSizes = null;
        this.state = null;
        this.backupState = null;
        this.loader = null;
        this.sprites = null;
        System.gc();
    }

    /**
     * Only the size of measured is used; shown is what gets drawn. Step 0 draws one copy at the
     * centre, and other steps draw four copies pushed out diagonally.
     */
    public final void drawBurst(final Graphics graphics, final Image measured, final Image shown, final int step) {
        if (step == 0) {
            DrawUtil.drawImage(graphics, shown, this.centerX, this.centerY, 3);
            return;
        }
        // Each step adds a fifth of the distance from the centre to half an image beyond the edge.
        // For example, centerX 88 and width 40 give 108 / 5 = 21 per step, so step 5 puts copies
        // 105 px out, nearly off screen.
        final int dx = (this.centerX + measured.getWidth() / 2) / 5 * step;
        final int dy = (this.centerY + measured.getHeight() / 2) / 5 * step;
        DrawUtil.drawImage(graphics, shown, this.centerX - dx, this.centerY - dy, 3);
        DrawUtil.drawImage(graphics, shown, this.centerX + dx, this.centerY - dy, 3);
        DrawUtil.drawImage(graphics, shown, this.centerX - dx, this.centerY + dy, 3);
        DrawUtil.drawImage(graphics, shown, this.centerX + dx, this.centerY + dy, 3);
    }

    public final void drawCountdown(final Graphics graphics, final int frame, final boolean flash) {
        // With flash, frame 5 fills the screen white, and later frames spread the burst out again
        // around a fixed centred copy.
        if (flash && frame >= 5) {
            if (frame == 5) {
                // A full-screen white flash on the turning frame between closing in and spreading
                // out.
                DrawUtil.fillScreen(graphics, 16777215);
            }
            else {
                this.drawBurst(graphics, this.images[65], this.images[65], frame - 5);
                // The centred copy is drawn last so it sits on top of the spreading copies.
                this.drawBurst(graphics, this.images[65], this.images[65], 0);
            }
        }
        else {
            // For frame below 5 the step frame - 5 is negative. The copies are symmetric, so -5 spreads as
            // far as 5, and the burst closes in until frame = 5 draws a single centred copy.
            this.drawBurst(graphics, this.images[65], this.images[65], frame - 5);
        }
    }

    /**
     * With drop, frames 0-9 drop the image in from above, the next 8 frames apply BOUNCE_OFFSETS, and
     * later frames rest at the centre. Without drop, the image moves down 38 px per frame.
     */
    public final void drawSlide(final Graphics graphics, final Image image, final int frame, final boolean drop) {
        if (drop) {
            if (frame < 10) {
                // The offset starts at centerY + height/2 and a tenth is removed each frame. For
                // example, centerY 100 and height 40 give 12 per step and 120 at frame = 0.
                final int offset = (this.centerY + image.getHeight() / 2) / 10 * (10 - frame);
                DrawUtil.drawImage(graphics, image, this.centerX, this.centerY - offset, 3);
            }
            else if (frame < 10 + ActionScreen.BOUNCE_OFFSETS.length) {
                // For example, frame 11 reads BOUNCE_OFFSETS[1] = -10 and draws the image 10 px
                // above the centre.
                DrawUtil.drawImage(graphics, image, this.centerX, this.centerY + ActionScreen.BOUNCE_OFFSETS[frame - 10], 3);
            }
            else {
                DrawUtil.drawImage(graphics, image, this.centerX, this.centerY, 3);
            }
        }
        else {
            // For example, frame 3 draws the image 114 px below the centre, so it leaves the
            // screen within a few frames.
            DrawUtil.drawImage(graphics, image, this.centerX, this.centerY + frame * 38, 3);
        }
    }

    /**
     * Gives the same result as a == b.
     */
    public static boolean isEqual(final boolean a, final boolean b) {
        if ((a && b) || (!a && !b)) {
            return true;
        }
        return false;
    }

    /**
     * Multiplies score by left shifts according to the combination in state[0], then plays a
     * sound. For BOMB_4 with a seat count other than 3, the shift is state[2] - 5, so 6 doubles
     * the score and 7 quadruples it; below 6 the score is unchanged but sound 4 still plays.
     * clearCounter(8) restarts the score digit animation that drawCounterBox shows.
     */
    public final void applyBonus() {
        if (this.state[0] == HandEncoder.BOMB_4) {
            if (Shuffler.seats == 3) {
                this.score <<= 1;
                this.clearCounter(8);
            }
            else if (this.state[2] >= 6) {
                this.score <<= this.state[2] - 5;
                this.clearCounter(8);
            }
            GameScreen.playSound(4, false);
        }
        else if (this.state[0] == HandEncoder.BOMB_17) {
            // BOMB_17 multiplies by 4 with three seats and by 8 otherwise.
            if (Shuffler.seats == 3) {
                this.score <<= 2;
                this.clearCounter(8);
            }
            else {
                this.score <<= 3;
                this.clearCounter(8);
            }
            GameScreen.playSound(4, false);
        }
        else {
            GameScreen.playSound(1, false);
        }
    }

    /**
     * Needs items to hold non-null creatures and rowSplit to be between 0 and items.length. Small
     * sprites for every item go to itemIcons, and larger images are split into rowIcons and
     * altIcons at rowSplit. Each gets a vertical target near the bottom of the screen. rowScroll
     * starts fully hidden at -60 and animStep at 0, so animateRows begins with the slide-in stage.
     */
    public final void rebuildIcons(final boolean override) {
        this.itemIcons = new Image[this.items.length];
        for (int i = 0; i < this.items.length; ++i) {
            int id = this.items[i].getId();
            // With override, the last item uses image id 44 instead of its id, both here and in the
            // alt row below.
            if (override && i == this.items.length - 1) {
                id = 44;
            }
            this.itemIcons[i] = DrawUtil.loadCharSprite(id);
        }
        this.animStep = 0;
        final int[] rowIds = new int[this.rowSplit];
        this.rowTargets = new int[this.rowSplit];
        for (int j = 0; j < this.rowSplit; ++j) {
            rowIds[j] = this.items[j].getId();
        }
        this.rowIcons = new Image[rowIds.length];
        for (int k = 0; k < this.rowIcons.length; ++k) {
            this.rowIcons[k] = DrawUtil.loadCharImage(rowIds[k]);
            // Id 36 stops 50 px higher than the other ids.
            this.rowTargets[k] = BaseCanvas.screenHeight - 6 + ((rowIds[k] == 36) ? -50 : 0);
        }
        final int[] altIds = new int[this.items.length - this.rowSplit];
        for (int l = 0; l < this.items.length - this.rowSplit; ++l) {
            altIds[l] = this.items[l + this.rowSplit].getId();
        }
        // When override is set, at least one item must come after rowSplit.
        if (override) {
            altIds[altIds.length - 1] = 44;
        }
        this.altTargets = new int[altIds.length];
        this.altIcons = new Image[altIds.length];
        for (int m = 0; m < this.altIcons.length; ++m) {
            this.altIcons[m] = DrawUtil.loadCharImage(altIds[m]);
            this.altTargets[m] = BaseCanvas.screenHeight - 6 + ((altIds[m] == 36) ? -50 : 0);
        }
        // One offset per position, long enough for the longer of the two rows.
        this.rowScroll = new int[Math.max(this.altIcons.length, this.rowIcons.length)];
        Utils.fill(this.rowScroll, -60);
    }

    /**
     * Runs in two stages, one step per call. While animStep is 0, entries slide in toward j * 35.
     * Then it holds for seven calls, and on the eighth it starts sliding them back to -60. When
     * the last entry is hidden again, phase is set to 0.
     */
    public final void animateRows() {
        if (this.animStep == 0) {
            // The last entry leads at 8 px per call. An earlier entry leaves -60 only once its
            // right neighbour is at least 50 px ahead: it gains 1 there, then 7 per call below.
            // For two entries the last one reaches -4 on the seventh call, and that is when entry
            // 0 starts moving.
            this.rowScroll[this.rowScroll.length - 1] += 8;
            for (int i = 0; i < this.rowScroll.length - 1; ++i) {
                if (this.rowScroll[i + 1] - this.rowScroll[i] >= 50) {
                    ++this.rowScroll[i];
                }
            }
            for (int j = 0; j < this.rowScroll.length; ++j) {
                if (this.rowScroll[j] != -60 && j != this.rowScroll.length - 1) {
                    this.rowScroll[j] += 7;
                }
                // The cap makes each entry land exactly on its resting offset, which the == 0 test
                // on entry 0 depends on.
                if (this.rowScroll[j] > j * 35 + 0) {
                    this.rowScroll[j] = j * 35 + 0;
                }
            }
            if (this.rowScroll[0] == 0) {
                ++this.animStep;
            }
        }
        else {
            // animStep is 1 on entering this stage, so the slide back begins on the call that
            // raises it to 9.
            ++this.animStep;
            if (this.animStep > 8) {
                // Leaving runs the other way: entry 0 leads at 8 px per call, and each later entry
                // starts once it is 50 px ahead of its left neighbour. Once off its resting place,
                // an entry keeps moving 7 px per call.
                this.rowScroll[0] -= 8;
                for (int k = 1; k < this.rowScroll.length; ++k) {
                    if (this.rowScroll[k] - this.rowScroll[k - 1] >= 50) {
                        --this.rowScroll[k];
                    }
                }
                for (int l = 0; l < this.rowScroll.length; ++l) {
                    if (this.rowScroll[l] != l * 35 + 0 && l != 0) {
                        this.rowScroll[l] -= 7;
                    }
                    if (this.rowScroll[l] < -60) {
                        this.rowScroll[l] = -60;
                    }
                }
                // phase 0 tells the owning screen the animation is over; further calls only keep
                // entries clamped at -60.
                if (this.rowScroll[this.rowScroll.length - 1] == -60) {
                    this.phase = 0;
                }
            }
        }
    }

    // Lays the cards out in rows of up to columns, shifting odd rows by shift; the partial row goes on top.
    public final void drawSlotGrid(final Graphics graphics, final Card[] cards, final int x, int y, final int columns, final int spacing, final int shift, final int rowSpacing, final boolean showCursor, final int[] flags) {
        // Rows are filled from the bottom up, and the leftover cards form a partial top row that
        // is right-aligned. Bit 0 of flags[i] marks card i as raised, so flags must be at least
        // as long as cards.
        try {
            if (cards == null) {
                return;
            }
            if (cards.length == 0) {
                return;
            }
            // Everything fits in one row centred on x. For example, 4 cards 20 apart at x 88 start
            // at 48.
            if (cards.length <= columns) {
                final int left = x - cards.length * spacing / 2;
                for (int i = 0; i < cards.length; ++i) {
                    this.drawSlotSelected(graphics, cards[i], left + spacing * i, y, (flags[i] & 0x1) == 0x1);
                }
                if (showCursor) {
                    this.drawCheck(graphics, left + spacing * this.cursorIndex, y, (flags[this.cursorIndex] & 0x1) == 0x1);
                }
            }
            else {
                final int left = x - spacing * columns / 2;
                // topRow is the index of the top row and topCount the number of cards in it (1 to columns). For
                // example, 7 cards with columns = 3 give topRow = 2 and topCount = 1. Card 0 goes alone on the
                // top row, shifted 2*spacing right, cards 1-3 go on row 0 and cards 4-6 on row 1.
                final int topRow = (cards.length - 1) / columns;
                final int topCount = cards.length - columns * topRow;
                // Odd rows are shifted left by shift, and the partial row is pushed right by the
                // empty columns so that it ends flush with the full rows.
                int rowX = left - (((topRow & 0x1) == 0x1) ? shift : 0) + (columns - topCount) * spacing;
                int rowY = y - topRow * rowSpacing;
                for (int j = 0; j < topCount; ++j) {
                    this.drawSlotSelected(graphics, cards[j], rowX + j * spacing, rowY, (flags[j] & 0x1) == 0x1);
                }
                final int topX = rowX;
                final int topY = rowY;
                // Full rows are drawn from the top down and row 0, at y, comes last, so lower rows
                // overlap the ones above. Card k of row r is cards[topCount + columns * r + k].
                for (int row = topRow - 1; row >= 0; --row) {
                    rowX = left - (((row & 0x1) == 0x1) ? shift : 0);
                    rowY = y - row * rowSpacing;
                    for (int k = 0; k < columns; ++k) {
                        this.drawSlotSelected(graphics, cards[topCount + columns * row + k], rowX + k * spacing, rowY, (flags[topCount + columns * row + k] & 0x1) == 0x1);
                    }
                }
                if (showCursor) {
                    // This x is only used when the cursor is on a full row.
                    int cursorX = left - (((this.cursorIndex - topCount) / columns & 0x1) == 0x1 ? shift : 0);
                    if (this.cursorIndex < topCount) {
                        this.drawCheck(graphics, topX + this.cursorIndex * spacing, topY, (flags[this.cursorIndex] & 0x1) == 0x1);
                    }
                    else {
                        // With 7 cards and columns 3, cursorIndex 5 gives (5 - 1) / 3 = row 1 and
                        // column 1, one rowSpacing above y and shifted left, since row 1 is odd.
                        this.drawCheck(graphics, cursorX + (this.cursorIndex - topCount) % columns * spacing, y - (this.cursorIndex - topCount) / columns * rowSpacing, (flags[this.cursorIndex] & 0x1) == 0x1);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws a column of count images (fixed x, varying y). Up to 11 are spaced spacing*scale apart; more
     * are squeezed into the span height*scale, so 12 images in a span of 120 sit 10 px apart.
     */
    public final int drawBackColumn(final Graphics graphics, final int count, final int x, final int y, final int orientation, final int anchor, final int scale, final int height, final int spacing) {
        // The return value differs by branch: past 11 cards it is the top of the span, otherwise
        // one step past the last card. For example, count 4, spacing 6, scale 2 and y 100 draw at
        // 76, 88, 100 and 112 and return 124.
        int imageY;
        if (count > 11) {
            imageY = y - height * scale / 2;
            for (int i = 0; i < count; ++i) {
                this.drawCardBack(graphics, x, imageY + height * scale * i / count, orientation, anchor);
            }
        }
        else {
            imageY = y - spacing * count * scale / 2;
            for (int j = 0; j < count; ++j) {
                this.drawCardBack(graphics, x, imageY, orientation, anchor);
                imageY += spacing * scale;
            }
        }
        return imageY;
    }

    /**
     * Horizontal version: up to 11 images are spaced spacing apart, and more share the span width, so 20
     * in 100 sit 5 px apart.
     */
    public final int drawBackRow(final Graphics graphics, final int count, int x, final int y, final int orientation, final int anchor, final int width, final int spacing) {
        // The returned x follows the same rules as drawBackColumn; count 0 draws nothing and
        // returns x unchanged.
        if (count > 11) {
            x -= width / 2;
            for (int i = 0; i < count; ++i) {
                this.drawCardBack(graphics, x + width * i / count, y, orientation, anchor);
            }
        }
        else {
            x -= spacing * count / 2;
            for (int j = 0; j < count; ++j) {
                this.drawCardBack(graphics, x, y, orientation, anchor);
                x += spacing;
            }
        }
        return x;
    }

    public final void drawBadge(final Graphics graphics, final int x, final int y) {
        DrawUtil.drawImage(graphics, this.images[56], x, y, 3);
    }

    /**
     * listItems needs at least count entries, laid out in one row centred on x like a short
     * drawSlotGrid row.
     */
    public final void drawList(final Graphics graphics, final int count, final int x, final int y, final int spacing) {
        try {
            if (this.listItems == null) {
                return;
            }
            for (int left = x - count * spacing / 2, i = 0; i < count; ++i) {
                this.drawSlot(graphics, this.listItems[i], left + spacing * i, y);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final int drawStat(final Graphics graphics, final int id, final int digit, int x, final int y, final int anchor, final boolean firstRow, final int gap) {
        // digit picks the frame column and firstRow picks row 0 or 1 of the sheet; the returned x
        // is where the next digit starts.
        this.drawFrame(graphics, id, x, y, digit, firstRow ? 0 : 1, anchor);
        // gap is added to the frame width, so a negative gap overlaps neighbours, as drawRow10 does
        // with -3.
        x += this.imageSizes[id][0] + gap;
        return x;
    }

    // Anchor flags: 8 right-aligns (returns the left edge), 1 centres; 0x20 bottom, 2 vertical centre.
    public final int drawStatList(final Graphics graphics, final int id, final int[] digits, int x, int y, final int anchor, final boolean firstRow, final int gap) {
        boolean rightAligned = false;
        int left = 0;
        if ((anchor & 0x8) != 0x0) {
            // For example, frame width 10, gap -3 and three digits at x 100 give x 79. The digits
            // are drawn at 79, 86 and 93, and 79 is returned.
            x -= digits.length * (this.imageSizes[id][0] + gap);
            rightAligned = true;
            left = x;
        }
        else if ((anchor & 0x1) != 0x0) {
            x -= digits.length * (this.imageSizes[id][0] + gap) >> 1;
        }
        if ((anchor & 0x20) != 0x0) {
            y -= this.imageSizes[id][1];
        }
        else if ((anchor & 0x2) != 0x0) {
            y -= this.imageSizes[id][1] >> 1;
        }
        for (int i = 0; i < digits.length; ++i) {
            // Each digit is placed from its top-left corner, since the alignment has already been
            // applied to x and y above.
            x = this.drawStat(graphics, id, digits[i], x, y, 20, firstRow, gap);
        }
        if (rightAligned) {
            return left;
        }
        return x;
    }

    public final void drawFrame(final Graphics graphics, final int id, final int x, final int y, final int column, final int row, final int anchor) {
        // Cuts the cell at column, row of the sheet using the sizes from setImageSize, so the id
        // must be one that loadImage sized.
        DrawUtil.drawImageRegion(graphics, this.images[id], x, y, column * this.imageSizes[id][0], row * this.imageSizes[id][1], this.imageSizes[id][0], this.imageSizes[id][1], anchor);
    }

    public final void clearCounter(final int slot) {
        this.counterSteps[slot] = 0;
    }

    public final void drawPanel(final Graphics graphics, final int shift) {
        this.parentDisplay.drawCorners(graphics);
        // The upper box is drawn shifted up by shift, and the lower box shifted down by shift, so a larger
        // shift pulls the two halves apart.
        graphics.translate(0, -shift);
        DrawUtil.fillRectColor(graphics, 5, 20, 103, 15, 1336948);
        DrawUtil.fillRectColor(graphics, 5, 35, 168, 80, 1336948);
        DrawUtil.drawImage(graphics, this.images[63], 122, 35, 40);
        DrawUtil.drawLine(graphics, 5, 19, 107, 19, 12841716);
        DrawUtil.drawLine(graphics, 121, 34, 172, 34, 12841716);
        DrawUtil.drawLine(graphics, 5, 19 + 1, 5, 38 + 76, 12841716);
        DrawUtil.drawLine(graphics, 172, 35, 172, 114, 12841716);
        DrawUtil.drawImage(graphics, this.images[22], 5, 114, 0);
        this.drawPreview(graphics, 137, 14, 0);
        DrawUtil.drawOutlinedText(graphics, this.parentDisplay.texts[116], 91, 36, 0, 16777215, 16777215);
        this.drawFrame(graphics, 0, 6, 20, 0, 0, 0);
        // Four lines, each using frame i of sheets 28 and 62, plus a separator image.
        for (int i = 0; i < 4; ++i) {
            DrawUtil.drawImage(graphics, this.images[3], 81, 51 + 14 * i + 13, 36);
            this.drawFrame(graphics, 28, 20, 35 + 16 * i, 0, i, 0);
            this.drawFrame(graphics, 62, 91, 51 + 14 * i, 0, i, 0);
        }
        // The first translate undoes the -shift above; the second moves the lower half down by shift.
        graphics.translate(0, shift);
        graphics.translate(0, shift);
        DrawUtil.fillRectColor(graphics, 5, 101, 80, 14, 1336948);
        DrawUtil.fillRectColor(graphics, 5, 115, 168, 57, 1336948);
        DrawUtil.drawLine(graphics, 5, 100, 83, 100, 12841716);
        DrawUtil.drawImage(graphics, this.images[63], 99, 116, 40);
        DrawUtil.drawLine(graphics, 98, 115, 172, 115, 12841716);
        DrawUtil.drawImage(graphics, this.images[22], 5, 171, 0);
        DrawUtil.drawLine(graphics, 5, 101, 5, 114 + 58, 12841716);
        DrawUtil.drawLine(graphics, 172, 115, 172, 172, 12841716);
        this.drawFrame(graphics, 0, 6, 101, 0, 1, 0);
        // Five badges 32 px apart along one line of the lower half.
        for (int j = 0; j < 5; ++j) {
            this.drawBadge(graphics, 23 + 32 * j, 131);
        }
        // Undoes the last +shift so the Graphics origin ends where it started.
        graphics.translate(0, -shift);
    }

    public final int drawRow10(final Graphics graphics, final int[] digits, final int x, final int y, final int anchor) {
        // Sheet 10 is cut 11 x 1, so only row 0 exists; the -3 gap packs the digits tightly.
        return this.drawStatList(graphics, 10, digits, x, y, anchor, true, -3);
    }

    public final int drawRowCompact(final Graphics graphics, final int digit, final int x, final int y, final int anchor) {
        return this.drawStat(graphics, 10, digit, x, y, anchor, true, -3);
    }

    public final void drawRow43(final Graphics graphics, final int[] digits, final int x, final int y, final int anchor, final boolean firstRow) {
        // Sheet 43 is cut 10 x 2, one column per digit, and firstRow chooses between its two rows.
        this.drawStatList(graphics, 43, digits, x, y, anchor, firstRow, -1);
    }

    public final void drawCard(final Graphics graphics, final int item, final int x, final int y, final boolean showValue) {
        // parentDisplay.images holds the item art from index 9 on, and images[48] is drawn over it
        // as a frame. The cost digits come from sheet 44 near the lower-left corner.
        DrawUtil.drawImage(graphics, this.parentDisplay.images[9 + item], x, y, 3);
        DrawUtil.drawImage(graphics, this.images[48], x, y, 3);
        if (showValue) {
            this.drawStatList(graphics, 44, Utils.toDigits(GameScreen.skillCosts[item]), x - 12, y + 12, 36, true, -1);
        }
    }

    public final void drawBackground(final Graphics graphics) {
        this.parentDisplay.drawCorners(graphics);
        this.parentDisplay.drawBackgroundLayer(graphics, 2, false);
    }

    public final void drawTile8(final Graphics graphics, final int row, final int x, final int y) {
        this.drawFrame(graphics, 8, x, y, 0, row, 0);
    }

    public final void drawCorner(final Graphics graphics) {
        DrawUtil.drawImage(graphics, this.images[9], 13, 5, 0);
    }

    public final void drawCounterBox(final Graphics graphics, final int x, final int y, final int score, final int base, final boolean showNumbers) {
        DrawUtil.drawImage(graphics, this.images[4], x, y, 0);
        if (showNumbers) {
            this.drawCounterItem(graphics, base, x + 15, y + 0, 20, this.largeDigitFrames, 7);
            this.drawCounterItem(graphics, score, x + 33, y + 5, 20, this.smallDigitFrames, 8);
        }
    }

    // Draws the digits with the current frame of the slot's animation and advances it up to the last frame.
    public final void drawCounterItem(final Graphics graphics, final int value, final int x, final int y, final int anchor, final int[] frames, final int slot) {
        // With largeDigitFrames, each digit's frame id goes 15, 15, 16, 16, 17, 17 over six calls
        // and then stays on 17 until clearCounter resets the slot.
        this.drawStatList(graphics, frames[this.counterSteps[slot]], Utils.toDigits(value), x, y, anchor, true, 0);
        if (this.counterSteps[slot] < frames.length - 1) {
            ++this.counterSteps[slot];
        }
    }

    public final void drawTab(final Graphics graphics, final int x, final int y) {
        DrawUtil.drawImage(graphics, this.images[14], x, y, 20);
    }

    public final void drawMpBar(final Graphics graphics, final byte[] equipped, final int dy) {
        // Scales MP to the bar image width. For example, MP 30 of 60 on a 160 px bar fills 80 px.
        // getMaxMp must not return 0.
        final int filled = this.player.getMp() * this.imageSizes[50][0] / this.player.getMaxMp();
        DrawUtil.drawImage(graphics, this.images[55], this.centerX, 173 + dy, 3);
        DrawUtil.drawImage(graphics, this.images[50], this.centerX, 173 + dy, 3);
        if (filled != 0) {
            // When filled is non-zero, the bar is built from pieces: an end cap to the left of x
            // 18, a body filled px wide, and a cap at its right end. A thin highlight strip from
            // images[51] follows the same layout.
            DrawUtil.drawImageRegion(graphics, this.images[53], 18, 173 + dy, 0, 0, 8, 18, 10);
            DrawUtil.drawImageRegion(graphics, this.images[53], 18 + filled, 173 + dy, 174, 0, 8, 18, 6);
            DrawUtil.drawImageRegion(graphics, this.images[53], 18, 173 + dy, 8, 0, filled, 18, 6);
            DrawUtil.drawImageRegion(graphics, this.images[51], 18, 173 + dy, 2, 0, filled, 4, 6);
            DrawUtil.drawImageRegion(graphics, this.images[51], 18, 173 + dy, 0, 0, 2, 4, 10);
            DrawUtil.drawImageRegion(graphics, this.images[51], 18 + filled, 173 + dy, 168, 0, 2, 4, 6);
        }
        for (int i = 0; i < equipped.length; ++i) {
            // Each equipped skill card is placed along the bar at the point its cost would fill
            // to, so it lines up with the MP it needs.
            this.drawCard(graphics, equipped[i], 18 + GameScreen.skillCosts[equipped[i]] * this.imageSizes[50][0] / this.player.getMaxMp(), 173 + dy, true);
        }
    }

    public final void drawMarker(final Graphics graphics, final int x, final int y, final int anchor) {
        DrawUtil.drawImage(graphics, this.images[31], x, y, anchor);
    }

    public final void drawPreview(final Graphics graphics, final int x, final int y, final int anchor) {
        // Shows the last item's icon, which is the one rebuildIcons may replace with id 44.
        if (this.itemIcons != null && this.itemIcons[this.itemIcons.length - 1] != null) {
            DrawUtil.drawImage(graphics, this.itemIcons[this.itemIcons.length - 1], x, y, anchor);
        }
    }

    public final void drawGauge(final Graphics graphics, final int count) {
        final int width = this.images[11].getWidth() / 4 + 2;
        // Grows by count*6/(product - offset) px; for example, count 10 with a difference of 20 adds 3.
        // The difference must not be 0.
        final int height = this.images[11].getHeight() + count * 6 / (Shuffler.cardCount - Shuffler.bottomCards);
        DrawUtil.fillRectColor(graphics, 74, 92 - (height - 1), width, height - 1, 4018268);
        DrawUtil.fillRectColor(graphics, 75, 90 + height + 1 - (height - 1), width - 2, 1, 4018268);
        this.drawCardBack(graphics, 75, 90 - (height - 1), 0, 0);
    }

    public final void drawSlot(final Graphics graphics, final Card card, final int x, final int y) {
        // Ranks below 15 draw a face. The rank glyph comes from sheet 42 (13 x 2), the suit from
        // sheet 19 column suit & 3, and ranks 8 to 10 add a picture from sheet 37.
        if (card.rank < 15) {
            DrawUtil.drawImage(graphics, this.images[12], x, y, 20);
            int column = card.rank;
            // Rank 13 reuses column 12 of the rank sheet.
            if (card.rank == 13) {
                --column;
            }
            int srcY = 0;
            // Even suits take the second row of the rank sheet, odd suits the first.
            if ((card.suit & 0x1) == 0x0) {
                srcY = this.imageSizes[42][1];
            }
            DrawUtil.drawImageRegion(graphics, this.images[42], x + 1, y + 2, column * this.imageSizes[42][0], srcY, this.imageSizes[42][0], this.imageSizes[42][1], 0);
            DrawUtil.drawImageRegion(graphics, this.images[19], x + 2, y + 11, (card.suit & 0x3) * this.imageSizes[19][0], 0, this.imageSizes[19][0], this.imageSizes[19][1], 0);
            if (card.rank >= 8 && card.rank <= 10) {
                DrawUtil.drawImageRegion(graphics, this.images[37], x + 8, y + 1, (card.rank - 8) * this.imageSizes[37][0], 0, this.imageSizes[37][0], this.imageSizes[37][1], 0);
            }
        }
        else {
            // Ranks 15 and up come from the two-column sheet 36: rank 15 uses column 0 and any
            // higher rank uses column 1.
            DrawUtil.drawImageRegion(graphics, this.images[36], x + 0, y + 0, (card.rank == 15) ? 0 : this.imageSizes[36][0], 0, this.imageSizes[36][0], this.imageSizes[36][1], 0);
        }
    }

    public final void drawSlotSelected(final Graphics graphics, final Card card, final int x, int y, final boolean raised) {
        if (raised) {
            // A raised card is drawn 10 px higher, with images[13] drawn over it as a highlight.
            y -= 10;
        }
        this.drawSlot(graphics, card, x, y);
        if (raised) {
            DrawUtil.drawImage(graphics, this.images[13], x, y, 0);
        }
    }

    public final void drawItemSlot(final Graphics graphics, final int x, final int y, final int index, final boolean marked) {
        this.drawItem(graphics, x, y, index, marked, false);
    }

    /**
     * index must be valid in both items and itemIcons, so rebuildIcons has to have run. The item
     * id selects the icon and marker offsets from the GameConstants tables.
     */
    public final void drawItem(final Graphics graphics, final int x, final int y, final int index, final boolean marked, final boolean override) {
        int entry;
        int id = entry = this.items[index].getId();
        // With override, an id-0 item is placed using the entry-44 offsets, the same id rebuildIcons
        // uses for its override.
        if (override && entry == 0) {
            entry = 44;
            id = 0;
        }
        DrawUtil.drawImage(graphics, this.itemIcons[index], x + GameConstants.ICON_X_OFFSETS[entry], y + GameConstants.ICON_Y_OFFSETS[entry], 33);
        if (override && id == 0) {
            entry = 44;
        }
        // The marker appears only when marked is set and the index, taken modulo the seat count,
        // is the selected slot.
        if (this.isSelectedSlot(index) && marked) {
            this.drawMarker(graphics, x + GameConstants.MARKER_X_OFFSETS[entry], y + GameConstants.MARKER_Y_OFFSETS[entry], 33);
        }
    }

    public final void drawName(final Graphics graphics, final int species, final int x, final int y) {
        if (this.nameFont != null) {
            // Uses text index 116 + species; nothing is drawn until nameFont is set.
            DrawUtil.drawBitmapText(graphics, this.parentDisplay.texts[116 + species], x, y - 3, this.nameFont, 17);
        }
    }

    public final void drawCheck(final Graphics graphics, final int x, int y, final boolean raised) {
        if (raised) {
            y -= 10;
        }
        // The same 10 px lift as drawSlotSelected keeps the check on a raised card.
        DrawUtil.drawImage(graphics, this.images[46], x + 4, y + 4, 33);
    }

    public final void drawCommand(final Graphics graphics, final int index, final int x, final int y, final boolean hidden, final boolean altRow) {
        // A value of -1, or hidden being set, draws nothing.
        if (index == -1) {
            return;
        }
        if (hidden) {
            return;
        }
        int column;
        int row;
        // Index 0 always uses column 0, row 1. Other indices use their own column, row 2 when
        // altRow is set and row 1 otherwise. Sheet 47 is cut 4 x 3.
        if (index == 0) {
            column = 0;
            row = 1;
        }
        else {
            column = index;
            if (altRow) {
                row = 2;
            }
            else {
                row = 1;
            }
        }
        this.drawCell(graphics, column, row, x, y);
    }

    public final void drawBid(final Graphics graphics, final int bid, final int x, final int y) {
        switch (bid) {
            case -1:
                return;
            // Bid 0 draws columns 4 and 5 of sheet 21 at the same point with different anchors, so
            // the two halves sit side by side.
            case 0:
                this.drawFrame(graphics, 21, x, y, 4, 0, 10);
                this.drawFrame(graphics, 21, x, y, 5, 0, 6);
                return;
            case 1:
            case 2:
            // Bids 1 to 3 use column bid - 1 for the number and column 3 beside it; values outside
            // -1 to 3 draw nothing.
            case 3:
                this.drawFrame(graphics, 21, x, y, bid - 1, 0, 10);
                this.drawFrame(graphics, 21, x, y, 3, 0, 6);
                break;
            default:
                break;
        }
    }

    public final void drawBidBubble(final Graphics graphics, final int seat, final int bid) {
        // Each seat 0 to 3 has a fixed bubble position, and the bid is drawn at the same point;
        // other seats draw nothing.
        switch (seat) {
            case 0:
                DrawUtil.drawImageAnchored(graphics, this.images[20], 132, 69, 3, 8192);
                this.drawBid(graphics, bid, 132, 69);
                return;
            case 1:
                DrawUtil.drawImage(graphics, this.images[20], 153, 15, 3);
                this.drawBid(graphics, bid, 153, 15);
                return;
            case 2:
                DrawUtil.drawImage(graphics, this.images[20], 44, 41, 3);
                this.drawBid(graphics, bid, 44, 41);
                break;
            case 3:
                DrawUtil.drawImage(graphics, this.images[20], 73, 88, 3);
                this.drawBid(graphics, bid, 73, 88);
                return;
            default:
                break;
        }
    }

    public final void drawCell(final Graphics graphics, final int column, final int row, final int x, final int y) {
        DrawUtil.drawImageRegion(graphics, this.images[47], x, y, column * this.imageSizes[47][0], row * this.imageSizes[47][1], this.imageSizes[47][0], this.imageSizes[47][1], 0);
    }

    public final void drawEmblem(final Graphics graphics, final int x, final int y) {
        DrawUtil.drawImage(graphics, this.images[23], x, y, 0);
    }

    public final void drawCardBack(final Graphics graphics, final int x, final int y, final int orientation, final int anchor) {
        // Orientations 0 and 24576 use backs from 58 + colorVariant, and 4096 and 28672 use 32 +
        // colorVariant. Any other value draws nothing.
        switch (orientation) {
            case 0:
            case 24576:
                DrawUtil.drawImage(graphics, this.images[58 + this.colorVariant], x, y, anchor);
                return;
            case 4096:
            case 28672:
                DrawUtil.drawImage(graphics, this.images[32 + this.colorVariant], x, y, anchor);
                break;
            default:
                break;
        }
    }

    public final void drawNumber(final Graphics graphics, int value, final int x, final int y, final int anchor, final boolean firstRow) {
        // Only the magnitude is drawn; a negative value shows without a sign.
        if (value < 0) {
            value = -value;
        }
        this.drawRow43(graphics, Utils.toDigits(value), x, y, anchor, firstRow);
    }

    // Moves the shown value from current towards the target by at most step per call.
    public final void drawScrollNumber(final Graphics graphics, int current, final int target, final int x, final int y, final int anchor, final boolean firstRow, final int step) {
        // For example, current 100, target 130 and step 12 draw 112, and from 125 the result is 130,
        // never past the target. The stepped value is only drawn, so the caller has to carry it
        // forward.
        if (target > current) {
            current = Math.min(current + step, target);
        }
        else {
            current = Math.max(current - step, target);
        }
        this.drawRow10(graphics, Utils.toDigits(current), x, y, anchor);
    }

    /**
     * Does nothing here; it is not final, so subclasses can add their own setup.
     */
    public void init() {
    }
}
