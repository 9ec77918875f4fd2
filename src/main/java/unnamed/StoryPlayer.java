/*
 * Plays a byte-coded story script, one row at a time: each row's first byte is an opcode, and
 * `texts` holds the string for the row with the same index. The constructor loads both tables and
 * skips forward to the requested scene. `executeCommand` sets up the current row, and `advance`
 * steps to the next row. `update` runs timers and typing once per call, and `render` draws the
 * row's effect; `render` also advances the script for choices, typed text, slides and the cg
 * animation. `frameCounter`, `textProgress` and `finished` are shared by all of these. `update`
 * returns 10 or 88 once the story has finished and the last fade is done, and 0 otherwise.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryPlayer {
	/**
	 * Row index shared by `script` and `texts`, so `texts[scriptIndex]` is the caption, dialogue
	 * line or choice list for the current command.
	 */
	public int scriptIndex;
	/**
	 * Set to 0 by `executeCommand` and incremented once per `update`; every timed effect (wipe,
	 * shake, blink, slide, choice scroll) measures its progress from it.
	 */
	public int frameCounter;
	public Image background;
	public Image cgImage;
	public Image arrowImage;
	/**
	 * Five wipe bands for opcode 1, each counting from 0 up to 14.
	 */
	public int[] wipeOffsets;
	/**
	 * Four on-stage slots, each holding the opcode-6 row that placed a sprite there: [1] is the
	 * sprite id, [2] the slot index, [3] the slide direction and [4] the flash flip flag.
	 */
	public byte[][] spriteSlots;
	public byte[] command;
	public String[] texts;
	public byte[][] script;
	/**
	 * Kept as a byte, so the `0xFF` row marker compares as -1 in `update`'s `case -1`.
	 */
	public byte opcode;
	public String caption;
	public int textX;
	public String[] choiceLabels;
	public boolean finished;
	// Sprite slot positions
	public static final int[][] slots = {
		// x | y | anchor | name tag x | name tag y
		{0,   141, 36, 34, 126},
		{32,  141, 36, 34, 126},
		{144, 141, 40, 142, 126},
		{176, 141, 40, 142, 126},
	};
	/**
	 * Parallel to `spriteImages`; `findSpriteIndex` maps a sprite id to the position of its image
	 * here.
	 */
	public byte[] spriteIds;
	public Image[] spriteImages;
	/**
	 * Slot found by `findSpriteSlot` for the shake effect; if it is -1, `render` draws only the
	 * background during the shake.
	 */
	public int shakeSlot;
	public boolean shake;
	public int animPlays;
	public Loader animData;
	public SpriteAnimator animation;
	/**
	 * 0 means background plus sprites and 1 means the cg image; it is set as a side effect of
	 * `drawBackground` and `drawCg`. At -1, `drawScene` draws nothing.
	 */
	public int drawMode = -1;
	/**
	 * Nine grey levels, brightest in the middle, used by `drawChoices` to fade labels in and out
	 * across the scroll window.
	 */
	public static final int[] fadeColors = {
	    0x333333, 0x666666, 0x999999, 0xcccccc, 0xffffff, 0xcccccc, 0x999999, 0x666666, 0x333333
	};
	public BitmapFont nameFont;
    public Image nameBackground;
    public Image stageBackground;
    /**
     * Colours for text over a cg, swapped by opcode 9 according to `command[2]`.
     */
    public int textColor = 0, shadowColor = 0xFFFFFF;
    public int exitCode;
    /**
     * Frame count for the stage title; it starts only after the opening fade is done.
     */
    public int endTimer;
    public int screenWidth;
    public int slideX;
    public GameScreen game;
    /**
     * Number of characters of the current line revealed so far; it is static, so it is shared by
     * every player and reset on each advance.
     */
    public static int textProgress;

	public StoryPlayer(GameScreen game, String path, int scene) {
	    screenWidth = GameScreen.screenWidth;
		this.game = game;
		// Sets the game's `delay` field to 50 while the story runs.
		game.delay = 50;
		texts = ResourceReader.readStringArray(path+"b");
		script = ResourceReader.readByteMatrix(path + "d");
		// Opcode 0 makes the first `update` run `executeCommand` on the current row without
		// incrementing, so the first row of the chosen scene is not skipped.
		opcode = 0;
		arrowImage = DrawUtil.loadPng("/arrow2.png");
		// Centres a 9-glyph line, because the text wraps after 9 characters; subtraction binds
		// before the shift. For example, with width 176 and glyph width 12 this gives (176-108)>>1
		// = 34.
		textX = screenWidth - 9 * DrawUtil.glyphWidth >> 1;
        nameBackground = DrawUtil.loadPng("/namebg.png");
        try {
            // If loading fails, the error is printed and `nameFont` stays null.
            nameFont = new BitmapFont("/name_white.bmf");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
		// Skip to the requested scene; each scene ends with opcode 10
		scene -= DealScreen.firstSceneIndex();
		// Each opcode-10 row ends a scene, so passing one counts a scene as skipped. With an
		// offset of 2, `scriptIndex` stops on the row after the second opcode-10 row.
		while(scene > 0){
            if (script[scriptIndex][0] == 10)
				scene--;
			scriptIndex++;
		}
		textProgress = 0;
		finished = false;
	}

	/**
	 * The name plate is drawn centred on (sx, sy), with the speaker's name from `game.texts[116 +
	 * id]` drawn 3 pixels higher.
	 */
	private void drawNameTag(Graphics g, int id, int sx, int sy) {
		DrawUtil.drawImage(g, nameBackground, sx, sy, 17);
		DrawUtil.drawBitmapText(g, game.texts[116 + id], sx, sy - 3, nameFont, 17);
	}

	/**
	 * Drops every reference so they can be collected; `update` and `render` would then dereference
	 * null fields, so the player must not be used after this call.
	 */
	public final void release() {
		wipeOffsets = null;
		command = null;
		arrowImage = null;
		script = null;
		texts = null;
		background = null;
		spriteImages = null;
		spriteIds = null;
		choiceLabels = null;
		game = null;
		cgImage = null;
		animData = null;
		animation = null;
		nameFont = null;
		stageBackground = null;
		System.gc();
	}

	/**
	 * `executeCommand` calls back here for rows that finish instantly, so one call can run through
	 * a chain of rows. `textProgress` is reset after the chain, so the next line types from its
	 * start.
	 */
	private void advance() {
		if (finished) {
			return;
		}
		scriptIndex++;
		executeCommand();
		textProgress = 0;
	}

	private void executeCommand() {
		command = script[scriptIndex];
		opcode = command[0];
		// Choice labels are stored in one text separated by '|'.
		if (opcode == 2) {
			choiceLabels = splitChoices(texts[scriptIndex]);
		} else if (opcode == 1) {
			if(command[2] != -1){
				GameScreen.notifyStateChange(command[2], true);
			}
			if (command[1] == -1) {
				background = null;
				caption = "";
				advance();
			} else {
				// A fresh wipe of five bands, all at 0 (fully covered), that `update` then opens.
				wipeOffsets = new int[5];
				background = DrawUtil.loadPng("/bg_"+command[1]+".png");
				caption = texts[scriptIndex];
			}
		} else if (opcode == 9) {//show cg
			if(command[1] == -1)
				cgImage = null;
			else{
				cgImage = DrawUtil.loadPng("/cg_"+command[1]+".png");
				// A nonzero `command[2]` gives black text with a white outline; zero gives white
				// text with a black outline.
				if(command[2] != 0) {
                    textColor = 0;
                    shadowColor = 0xFFFFFF;
                }else {
                    textColor = 0xFFFFFF;
                    shadowColor = 0;
                }
			}
			advance();
		}else if (opcode == 3) {//load sprites
			loadSprites();
			advance();
		} else if (opcode == 7) {//remove sprite, animated in render
        } else if (opcode == 4) {//effects
			// The effect subcode in `command[1]` picks the effect. Some subcodes advance at once;
			// others wait for `update` or `render` to finish them.
			switch (command[1]) {
			case 0:
				shake = true;
				advance();
				break;
			case 1:
				shake = false;
				advance();
				break;
			// Starts the cg animation with bounce channel 1 (range 8). `render` advances after the
			// animation has played five times.
			case 12:
                animPlays = 0;
				animData = new Loader(game);
				animData.load("/ani/cg.dat", new int[]{0});
				animation = new SpriteAnimator(animData);
				animation.setAnimation(0);
				animation.setSequence(0);
				animation.setReverse(false);
				initBounce(1, 1, 8);
				break;
			// Starts a fade. `update` advances when the fade is done, and subcode 9 also toggles
			// `drawMode` at that point.
			case 2:
			case 3:
			case 4:
			case 5:
			case 8:
			case 9:
			case 10:
				DrawUtil.resetFade();
				break;
			// Blinks slot 0; `update` empties that slot after 20 frames.
			case 13:
                break;
			// `command[2]` is a sprite id, converted here to the slot index that `render` shakes.
			case 7:
				shakeSlot = findSpriteSlot(command[2]);
				break;
			case 15:
				spriteSlots[2] = spriteSlots[3] = null;
				advance();
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
				// Subcodes 20 to 30 map to state indices 0 to 10; for example, 23 notifies index
				// 3.
				GameScreen.notifyStateChange(command[1] - 20, true);
				advance();
				break;
			case 31:
				GameScreen.setMusicEnabled(true);
				advance();
				break;
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
				// Subcodes 40 to 50 play sounds 0 to 10.
				GameScreen.playSound(command[1] - 40, false);
				advance();
				break;
			case 51:
                advance();
				break;
			// Typed text over the current scene: `update` reveals one character per frame, and
			// `render` advances on key 32 once the text is complete.
			case 61:
			case 62:
                break;
			// Any other subcode has no effect and moves straight on.
			default:
				advance();
			}
		}else if(opcode == 11){//stage title
            stageBackground = DrawUtil.loadPng("/stagebg.png");
            DrawUtil.resetFade();
            endTimer = 0;
        } else if (opcode == 5) {
			// Dialogue uses bounce channel 0 (range 6) to bob the continue arrow.
			initBounce(0, 1, 6);
		}else if(opcode == 88){
		    DrawUtil.resetFade();
		    finished = true;
			GameScreen.setMusicEnabled(true);
			exitCode = 88;
		}else if(opcode == 10){
		    // `command[1]` is the scene to play next. `update` returns exit code 10 once the fade
		    // started here has finished.
		    DealScreen.nextScene = command[1];
		    finished = true;
			DrawUtil.resetFade();
			GameScreen.setMusicEnabled(true);
			exitCode = 10;
		}else if(opcode == (byte) 0xFF){
			advance();
		}

		// This also runs after a chain of nested advances, so every new row starts its timers at
		// frame 0.
		frameCounter = 0;
	}

	public final int update() {
		// The skip key jumps to the next row with opcode 10 or 88 and ends the story as if that
		// row had run.
		if (BaseCanvas.isKeyPressed(2097152) && !finished) {
			while (script[scriptIndex][0] != 10 && script[scriptIndex][0] != 88)
				scriptIndex++;
			if(script[scriptIndex][0] == 10){
				DealScreen.nextScene = script[scriptIndex][1];
				exitCode = 10;
			}else exitCode = 88;
			GameScreen.setMusicEnabled(true);
			DrawUtil.resetFade();
			finished = true;
		}
		if (finished) {
			// Once finished, returns 0 each frame while the fade plays, then returns the exit code
			// once.
			if (DrawUtil.isFadeDone()) {
				GameScreen.setMusicEnabled(true);
				return exitCode;
			}
			return 0;
		}
		frameCounter++;
		switch (opcode) {
		case -1:
			advance();
			break;
		case 0:
		    executeCommand();
			break;
		case 1:
			// Band j starts growing only after band j-1 reaches 6, and each band stops at 14. Band
			// 0 reaches 6 on frame 6, band 1 then reaches 6 on frame 11, and so on, so band 4
			// reaches 14 on frame 34.
			for(int j = 0; j < 5; j++){
				if (j == 0) {
					wipeOffsets[j] ++;
					if (wipeOffsets[j] > 14) {
						wipeOffsets[j] = 14;
					}
				} else if (wipeOffsets[j - 1] >= 6) {
					wipeOffsets[j] ++;
					if (wipeOffsets[j] > 14) {
						wipeOffsets[j] = 14;
					}
				}
			}
			if(wipeOffsets[wipeOffsets.length - 1] == 14)
				advance();
			break;
		case 4:
			switch(command[1]){
			case 2:
			case 3:
			case 4:
			case 5:
			case 8:
			case 10:
				if (DrawUtil.isFadeDone()) {
                    advance();
                }
                break;
			case 9:
				if (DrawUtil.isFadeDone()) {
                    drawMode = (drawMode + 1) % 2;
					advance();
				}
				break;
			case 7:
				if (frameCounter > 20) {
					advance();
				}
				break;
			case 13:;
                if (frameCounter > 20) {
					spriteSlots[0] = null;
					advance();
				}break;
				case 61:
					case 62:textProgress ++;
					break;
			}
			break;
		case 5:
		case 8:
			// Typing starts after a 10-frame pause and then reveals one character per frame.
			if (frameCounter >= 10 || finished) {
			    textProgress ++;
			}
			break;
		case 11://stage title
			// `endTimer` stays at 0 until the opening fade is done. It then counts up, starts a
			// closing fade at 55, and advances once that fade has finished.
			if(endTimer == 0 && DrawUtil.isFadeDone())
                endTimer ++;
            if(endTimer > 0)
                endTimer ++;
            if(endTimer == 55)
                DrawUtil.resetFade();
			else if(endTimer >55 && DrawUtil.isFadeDone()){
				advance();
				break;
			}
		}
		return 0;
	}

	public final void render(Graphics g) {
		switch (opcode) {
		case 0: 
            DrawUtil.fillScreen(g, 0x000000);
			break;
		case 1:
			drawWipe(g);
			break;
		case 2:
            DrawUtil.fillScreen(g, 0x000000);
			// Labels scroll up one pixel per frame from y 138. `drawChoices` returns the y below
			// the last label, so the list ends once every label has passed y 38, or earlier on key
			// 32.
			if(drawChoices(g, choiceLabels, (screenWidth >> 1), 138 - frameCounter, 33) < 38 || BaseCanvas.isKeyPressed(32)) {
				advance();
			}
			break;
		case 4://effects
			switch(command[1]){
			case 2:
				drawScene(g);
				DrawUtil.drawFade(g, true);
				break;
			case 3:
				drawScene(g);
				DrawUtil.drawFade(g, true);
				break;
			case 4:
				drawScene(g);
				DrawUtil.drawFade(g, false);
				break;
			case 5:
				drawScene(g);
				DrawUtil.drawFade(g, false);
				break;
			case 7://shake sprite
				drawBackground(g, 0);
				int shaked = 0;
				// Every two frames the offset steps through 0, -5, 0 and 5, twice over 16 frames,
				// and is 0 afterwards. Only the shaken slot is translated, and the layer order 1,
				// 2, 0, 3 is kept.
				switch(frameCounter / 2){
				case 0:
				case 4:shaked = 0;break;
				case 1:
				case 5:shaked = -5;break;
				case 2:
				case 6:shaked = 0;break;
				case 3:
				case 7:shaked = 5;break;
				}
				if(shakeSlot == 1){
					g.translate(shaked, 0);
					drawLayer(g, 1);
					g.translate(-shaked, 0);
					drawLayer(g, 2);
					drawLayer(g, 0);
					drawLayer(g, 3);
				}else if(shakeSlot == 2){
					drawLayer(g, 1);
					g.translate(shaked, 0);
					drawLayer(g, 2);
					g.translate(-shaked, 0);
					drawLayer(g, 0);
					drawLayer(g, 3);
				}else if(shakeSlot == 0){
					drawLayer(g, 1);
					drawLayer(g, 2);
					g.translate(shaked, 0);
					drawLayer(g, 0);
					g.translate(-shaked, 0);
					drawLayer(g, 3);
				}else if(shakeSlot == 3){
					drawLayer(g, 1);
					drawLayer(g, 2);
					drawLayer(g, 0);
					g.translate(shaked, 0);
					drawLayer(g, 3);
					g.translate(-shaked, 0);
				}
				break;
			case 8:
				drawScene(g);
				DrawUtil.drawFade(g, false);
				break;
			case 9:
				drawScene(g);
				DrawUtil.drawFade(g, true);
				break;
			case 10:
				DrawUtil.fillScreen(g, 0xffffff);
				DrawUtil.drawFade(g, true);
				break;
			case 13: //blink sprite in slot 0
				drawBackground(g, 0);
				drawLayer(g, 1);
				drawLayer(g, 2);
				// Slot 0 is visible on 5 of every 8 frames.
				if(frameCounter % 8 <= 4) drawLayer(g, 0);
				drawLayer(g, 3);
				break;
			case 61:
			case 62:
				drawScene(g);
				if(typeText(g, texts[scriptIndex], textX, 145, 0x0, 0xB7BBBD, true) && BaseCanvas.isKeyPressed(32)){
					textProgress = 0;
					advance();
				}
				break;
			case 12: //play the cg animation five times
				drawScene(g);
                // The animation is centred horizontally at y 70, moved up and down by bounce
                // channel 1.
                animation.draw(g, screenWidth >> 1, 48 + 22 + stepBounce(1));
                if (animation.isFinished()) {
					animPlays ++;
                    animation.setSequence(0);
				}
                if (animPlays > 4)
                    advance();
                break;
			}
			break;
		case 5://dialogue
		    drawBackground(g, shake ? (frameCounter * 5) % 7 : 0);
            drawAllSprites(g);
			drawFrame(g);
            int slot = currentSpriteSlot();
            // The name plate follows the slot of the speaker, whose id is in `command[1]`.
            drawNameTag(g, Utils.normalizeCode(command[1]), slots[slot][3], slots[slot][4]);
            if(typeText(g, texts[scriptIndex], textX, 145, 0x0, 0xB7BBBD, true)
                    && BaseCanvas.isKeyPressed(32)){
                textProgress = 0;
                advance();
            }
			break;
		case 6://sprite slides in
            boolean spriteMoved;
            drawBackground(g, 0);
            // A sprite entering slot 1 or 2 is drawn beneath the others; one entering slot 0 or 3
            // is drawn on top, keeping the 1, 2, 0, 3 order.
            if (command[2] == 1 || command[2] == 2) {
				spriteMoved = slideSprite(g, command);
                drawAllSprites(g);
            } else {
                drawLayer(g, 1);
                drawLayer(g, 2);
                drawLayer(g, 0);
                drawLayer(g, 3);
                spriteMoved = slideSprite(g, command);
            }
            if (spriteMoved) {
                // The finished row is stored in its slot, so later frames draw the sprite still
                // through `drawLayer`.
                spriteSlots[command[2]] = command;
				advance();
			}
			drawFrame(g);
			break;
		case 7: //Remove sprite
			drawBackground(g, 0);
			int index = currentSpriteSlot();
			// The leaving sprite is drawn in its own place in the 1, 2, 0, 3 order, while the
			// other three slots are drawn still.
			if (index == 1 || index == 2) {
			    spriteMoved = slideSprite(g, spriteSlots[index]);
				drawLayer(g, index == 1 ? 2 : 1);
				drawLayer(g, 0);
				drawLayer(g, 3);
			} else {
				drawLayer(g, 1);
				drawLayer(g, 2);
				drawLayer(g, index == 0 ? 3 : 0);
			    spriteMoved = slideSprite(g, spriteSlots[index]);
			}
			if (spriteMoved) {
                spriteSlots[index] = null;
				advance();
			}
			break;
		case 8://text over CG
			drawCg(g);
			if(typeColoredText(g, texts[scriptIndex], textX, 150, 0, 0) && BaseCanvas.isKeyPressed(32)){
			    textProgress = 0;
				advance();
			}
			break;
		case 10:
			drawScene(g);
			break;
		case 11://stage title
			DrawUtil.fillScreen(g, 0x02081C);
			// Tiles the stage image across the screen; with a width of 176 and an image 64 wide
			// this draws 176/64+1 = 3 copies.
			for(int i = 0; i < GameScreen.screenWidth / stageBackground.getWidth() + 1; i++)
				DrawUtil.drawImage(g, stageBackground, i * stageBackground.getWidth(), GameScreen.screenHeight >> 1, 0x6);
			DrawUtil.drawOutlinedText(g, game.texts[254], screenWidth >> 1, 108, 33, 0xF0F0F0, 0xF0F0F0);
			DrawUtil.drawOutlinedText(g, game.texts[61], screenWidth >> 1, 132, 33, 16777215, 16777215);
			if(endTimer == 0 && !DrawUtil.isFadeDone())
				DrawUtil.drawFade(g, false);
			if(endTimer >55 && !DrawUtil.isFadeDone())
				DrawUtil.drawFade(g, true);
			break;
		case 88:
			drawScene(g);
		}
		// Drawn on every frame at the bottom-right corner.
		DrawUtil.drawOffsetOutlinedText(g, game.texts[38], GameScreen.screenWidth - 1, GameScreen.screenHeight - 1, 40, 0, 0xFFFFFF);
		// Keeps the fade drawn while `update` waits for it to finish.
		if (finished) {
			DrawUtil.drawFade(g, true);
		}
	}

	private void drawScene(Graphics g) {
		if (drawMode == 0) {
			// Chooses background and sprites or the cg from whichever of the two was drawn last.
			drawBackground(g, shake ? (frameCounter * 5) % 7 : 0);
			drawAllSprites(g);
		} else {
			if (drawMode == 1) {
				drawCg(g);
			}
		}
	}

	private void drawBackground(Graphics g, int shake) {
		// The offset is recomputed from the `shake` flag, whatever value is passed in.
		// `(frameCounter*5)%7` gives 0 to 6; for example, frame 3 gives 15%7 = 1.
		shake = this.shake ? (frameCounter * 5) % 7 : 0;
		drawMode = 0;
		DrawUtil.fillScreen(g, 0x000000);
		if (background != null) {
			DrawUtil.drawImage(g, background, 0, 48 + shake, 0);
			DrawUtil.drawSmallString(g, caption, 6, 6, 0, 0x808E9C);
			// Underlines the caption across its measured width, one font height below y 6.
			DrawUtil.drawLine(g, 4, 6 + DrawUtil.smallFontHeight(), DrawUtil.smallTextWidth(caption) + 4, 6 + DrawUtil.smallFontHeight(), 0x3E4851);
		}
	}
	
	private void drawCg(Graphics g) {
		drawMode = 1;
		if (cgImage != null)
			DrawUtil.drawImage(g, cgImage, screenWidth >> 1, BaseCanvas.screenHeight >> 1, 3);
	}
	
	private boolean drawWipe(Graphics g) {
		drawBackground(g, 0);
		for(int i = 0; i < wipeOffsets.length; i++){
			// Band i covers rows 62+14i onward. An offset of k moves the black bar down by k and
			// shortens it by k, so 14 uncovers the band completely.
			DrawUtil.fillRectColor(g, 0, 62 + i * 14 + wipeOffsets[i], GameScreen.screenWidth, 14 - wipeOffsets[i], 0);
		}
		return false;
	}
	
	private static void drawFrame(Graphics g) {
	    // Dialogue box spanning y 141 to 179, 176 wide, with one-pixel border lines.
	    DrawUtil.fillRectColor(g, 0, 141, 176, 1, 0xB3C6FB);
	    DrawUtil.fillRectColor(g, 0, 142, 176, 37, 0x0A0A38);
	    DrawUtil.fillRectColor(g, 0, 179, 176, 1, 0xB3C6FB);
	}
	
	private int findSpriteSlot(int code) {
		// Matches on the sprite id in byte [1] of each occupied slot; returns -1 if no slot
		// matches.
		for (int i = 0; i < spriteSlots.length; i++)
			if (spriteSlots[i] != null && code == spriteSlots[i][1])
                return i;
		return -1;
	}
	private int currentSpriteSlot() {
		return findSpriteSlot(command[1]);
	}

	private void loadSprites() {
		// Count the actual sprites
		int count = 0;
		// Bytes after the opcode are sprite ids, and `0xFF` entries are not counted.
		for (int i = 1; i < command.length; i++) {
			if (command[i] == (byte) 0xFF)
				continue;
			count++;
		}
		// Create the storage
		spriteIds = new byte[count];
		spriteImages = new Image[count];
		// Load new sprites
		for (int i = 0; i < count; i++) {
			// Copies the first `count` bytes after the opcode, so any `0xFF` markers must come
			// after all the ids.
			spriteIds[i] = command[i + 1];
			spriteImages[i] = DrawUtil.loadCharImage(spriteIds[i]);
		}
		// Loading a new sprite set empties all four slots and starts bounce channel 2 (range 18).
		spriteSlots = new byte[4][];
		initBounce(2, 1, 18);
	}

	private boolean slideSprite(Graphics g, byte[] sprite) {
		// Opcode 6 slides in; when called from opcode 7, the sprite slides out.
		int spriteIn = (command[0] == 6 ? 1 : 0);
        boolean finish = false;
		// The sprite moves 10 pixels per frame. For example, entering from the left with an
		// 80-wide image and slot x 32 ends when -80+10f reaches 32, at frame 12.
		int value = frameCounter * 10;
		int index = findSpriteIndex(sprite[1]);
		// A sprite with no image counts as finished at once.
		if(spriteImages[index] == null) return true;
		int yValue = slots[sprite[2]][1];
		// Sprite id 36 is drawn 50 pixels higher than the slot's y.
		if(sprite[1] == 36){
			yValue -= 50;
		}
		switch (sprite[3]) {
		case 0: //left
			if (spriteIn != 0) {
				slideX = -spriteImages[index].getWidth() + value;
				if(slideX >= slots[sprite[2]][0]){
					slideX = slots[sprite[2]][0];
					finish = true;
				}
			} else {
				slideX = slots[sprite[2]][0] - value;
				if (slideX <= -spriteImages[index].getWidth()) {
					finish = true;
				}
			}
			DrawUtil.drawImageAnchored(g, spriteImages[index], slideX, yValue, slots[sprite[2]][2], 8192);
			break;
			
		case 1: //right
			if (spriteIn != 0) {
			    slideX = slots[sprite[2]][0] + spriteImages[index].getWidth() - value;
				if (slideX <= slots[sprite[2]][0]) {
				    slideX = slots[sprite[2]][0];
					finish = true;
				}
			} else {
				slideX = slots[sprite[2]][0] + value;
				// Leaving to the right ends once the sprite is a full image width past the screen
				// edge.
				if (slideX >= screenWidth + spriteImages[index].getWidth()) {
					slideX = screenWidth + spriteImages[index].getWidth();
					finish = true;
				}
			}
			DrawUtil.drawImage(g, spriteImages[index], slideX, yValue, slots[sprite[2]][2]);
			break;
		case 2: //flash
			// The flash shows the sprite on frames whose last digit is 5 to 9 and ends after frame
			// 30.
			if (frameCounter % 10 >= 5) {
				if (sprite[4] == 1)
                    DrawUtil.drawImageAnchored(g, spriteImages[index], slots[sprite[2]][0], yValue, slots[sprite[2]][2], 8192);
				else
                    DrawUtil.drawImage(g, spriteImages[index], slots[sprite[2]][0], yValue, slots[sprite[2]][2]);
			}
			if (frameCounter > 30) {
				finish = true;
			}
			break;
		}
		return finish;
	}

    private void drawAllSprites(Graphics g) {
		drawLayer(g, 1);
		drawLayer(g, 2);
		drawLayer(g, 0);
		drawLayer(g, 3);
	}
	
	private void drawLayer(Graphics g, int layer) {
		// Layers 0 and 1 are drawn with the `8192` anchored call, and layers 2 and 3 with the
		// plain call.
		drawSpriteAt(g, spriteSlots[layer], layer == 0 || layer == 1);
	}

	private void drawSpriteAt(Graphics g, byte[] sprite, boolean flip) {
		if (sprite == null) {
			return;
		}
		// A row whose first byte is 0 is skipped.
		if (sprite[0] == 0) {
			return;
		}
		int index = findSpriteIndex(sprite[1]);
		if(spriteImages[index] == null) return;
		int yValue = slots[sprite[2]][1];
		if(sprite[1] == 36){
			// Sprite id 36 is also raised by 50 pixels, plus a bob from bounce channel 2.
			yValue -= (50 + stepBounce(2));
		}
		if (flip)
			DrawUtil.drawImageAnchored(g, spriteImages[index],
					slots[sprite[2]][0], yValue, slots[sprite[2]][2],
					8192);
		else
			DrawUtil.drawImage(g, spriteImages[index],
					slots[sprite[2]][0], yValue, slots[sprite[2]][2]);
	}
	
	// Returns the position of the sprite
	private int findSpriteIndex(byte code) {
		if (spriteIds == null) {
			return -1;
		}
		for (int i = 0; i < spriteIds.length; i++) {
			if (code == spriteIds[i]) {
				return i;
			}
		}
		return -1;
	}

	private boolean typeText(Graphics g, String text, int x, int y, int anch, int color, boolean arrow) {
		// Shows only the revealed prefix until `textProgress` reaches the length. Once the whole
		// line is shown it adds the bobbing arrow (while not finished) and returns true, which
		// callers need before a key press can advance.
		if (textProgress < text.length()) {
			drawWrapped(g, text.substring(0, textProgress), x, y, anch, color, 9);
			return false;
		}
		drawWrapped(g, text, x, y, anch, color, 9);
		if (!finished && arrow) {
			DrawUtil.drawImage(g, arrowImage, 164, 170 + stepBounce(0), 0);
		}
		return true;
	}

	private boolean typeColoredText(Graphics g, String text, int x, int y, int anch, int color) {
		if (textProgress < text.length()) {
			drawWrappedColored(g, text.substring(0, textProgress), x, y, anch, 9);
			return false;
		}
		drawWrappedColored(g, text, x, y, anch, 9);
		return true;
	}
	private static void drawWrapped(Graphics g, String text, int x, int y, int anch, int color, int breakIndex) {
		// Splits the text after `breakIndex` characters into two lines; for example, 14 characters
		// become 9 + 5. Anything past 18 characters stays on the second line.
		if (text.length() > breakIndex) {
			DrawUtil.drawSmallString(g, text.substring(0, breakIndex), x, y, anch, color);
			y += DrawUtil.smallFontHeight();
			DrawUtil.drawSmallString(g, text.substring(breakIndex), x, y, anch, color);
		} else {
			DrawUtil.drawSmallString(g, text, x, y, anch, color);
		}
	}

	private void drawWrappedColored(Graphics g, String text, int x, int y, int anch, int breakIndex) {
		if (text.length() > breakIndex) {
			DrawUtil.drawOffsetOutlinedText(g, text.substring(0, breakIndex), x, y, anch, textColor, shadowColor);
			y += DrawUtil.smallFontHeight();
			DrawUtil.drawOffsetOutlinedText(g, text.substring(breakIndex), x, y, anch, textColor, shadowColor);
		} else {
			DrawUtil.drawOffsetOutlinedText(g, text, x, y, anch, textColor, shadowColor);
		}
	}
	// Draw the choices
	private static int drawChoices(Graphics g, String[] choices, int sx, int sy, int anch) {
		for (int i = 0; i < choices.length; i++) {
			int c = 0;
			if (sy > 38 && sy < 138) {
				// Maps y in (38, 138) to indices 0 to 8 of `fadeColors`; for example, y 88 gives
				// 50*9/100 = 4, the brightest entry. Labels outside that window are not drawn but
				// still take up space.
				int kv = fadeColors[(sy - 38) * fadeColors.length / 100];
				// Copies the low byte into all three channels, giving a grey.
				c = ((kv & 0xFF) << 16)
						+ ((kv & 0xFF) << 8)
						+ (kv & 0xFF);
				DrawUtil.drawSmallString(g, choices[i], sx, sy, anch, c);
			}
			sy += DrawUtil.smallFontHeight() + 3;
		}
		return sy;
	}

	//Utils
	private static String[] splitChoices(String text) {
		// One more string than there are bars: "A|B|C" gives 3 strings, text without a bar gives
		// 1, and a trailing bar gives a trailing empty string.
		int len = 0;
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) == '|')
				len ++;
		String[] arr = new String[len + 1];
		int index = 0, idx;
		while ((idx = text.indexOf("|")) != -1) {
			arr[index ++] = text.substring(0, idx);
			text = text.substring(idx + 1);
		}
		arr[index] = text;
		return arr;
	}

	// Bounce stuff

    public int[][] bounceState = new int[3][3];

    private void initBounce(int num, int speed, int range) {
        // Each channel starts in the middle of its range, so its first offset is near 0.
        bounceState[num][0] = range / 2;
        bounceState[num][1] = speed;
        bounceState[num][2] = range;
    }

	private int stepBounce(int num) {
		// The value reverses at range and at 0, and the result is centred. With range 6 and speed
		// 1, starting from 3 it returns 1, 2, 3, 2, 1, 0, -1, -2, -3, -2 and so on.
		bounceState[num][0] += bounceState[num][1];
		if (bounceState[num][0] >= bounceState[num][2]) {
			bounceState[num][1] = -bounceState[num][1];
		}
		if (bounceState[num][0] <= 0) {
			bounceState[num][1] = -bounceState[num][1];
		}
		return bounceState[num][0] - bounceState[num][2] / 2;
	}
}
