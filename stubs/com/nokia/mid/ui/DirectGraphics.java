/*
 * Stand-in for Nokia's DirectGraphics (com.nokia.mid.ui), which no package registry serves.
 * Flips and quarter turns are drawn for real through MIDP 2.0 Graphics.drawRegion transforms.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Unlike Nokia's DirectGraphics, which is an interface with pixel and polygon methods too, this
 * class only draws images.
 */
public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    // Sprite transforms for a mirror (index + 4) followed by a clockwise turn of index * 90.
    private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
            Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * The flips come first, then the counter-clockwise turn. A vertical flip is a mirror turned by
     * 180, so both flips together are a plain half turn.
     */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
        boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
        int turn = manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL);
        int clockwise = ((flipV ? 180 : 0) + 360 - turn % 360) % 360;
        int transform = TRANSFORMS[(flipH != flipV ? 4 : 0) + clockwise / 90];
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
