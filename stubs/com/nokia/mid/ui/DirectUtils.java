/*
 * Stand-in for Nokia's device UI extension (com.nokia.mid.ui), which no package registry serves.
 * Only the members the game calls; the work is done with MIDP 2.0 Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
