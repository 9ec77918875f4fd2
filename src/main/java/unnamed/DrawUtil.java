/*
 * Static drawing helpers for MIDP Graphics: colour fills and lines, text in the small font in
 * several outlined styles, a bitmap-font text renderer, anchored and clipped image regions with
 * DirectGraphics transforms, and loading of PNG resources stored without their fixed header and
 * footer bytes. Several effects keep their progress in shared static fields that each draw call
 * advances once: scrollOffset for the marquee, typeIndex and typeDone for the typewriter,
 * fadeAlpha and fadeStep for the band fade. Each effect therefore needs its reset method before a
 * new run and one draw call per frame.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {
  /**
   * Only largeFontHeight reads the large font; every string drawn by these helpers is set in the
   * small one.
   */
  private static Font largeFont = Font.getFont(0, 0, 16);
  private static Font smallFont = Font.getFont(0, 0, 8);
  /**
   * Width of a one-character string in the small font, measured once when the class loads.
   */
  public static int glyphWidth;
  public static int fadeStep;
  /**
   * Marquee position for drawScrollingText; it moves 2 pixels left per call and wraps back to 0.
   */
  public static int scrollOffset;
  public static int typeIndex;
  public static boolean typeDone;
  /**
   * Copied over the first 18 bytes of every buffer loadPng builds, so the resource stream holds
   * only the bytes after it.
   */
  public static final byte[] pngHeader = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0};
  /**
   * Copied into the last 12 bytes of the loadPng buffer.
   */
  public static final byte[] pngFooter = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
  /**
   * Fade progress from 0 to 255; starting at 255 makes isFadeDone true until resetFade is called.
   */
  public static int fadeAlpha;

  static {
    glyphWidth = smallFont.stringWidth("\u65f6");
    // With a step of 15, a fade starting at 0 reaches 255 after 17 drawFade calls.
    fadeStep = 15;
    typeIndex = 0;
    fadeAlpha = 255;
  }

  public static int smallTextWidth(String text) {
    return smallFont.stringWidth(text);
  }

  public static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int color) {
    graphics.setColor(color);
    graphics.drawLine(x1, y1, x2, y2);
  }

  public static void fillRectColor(Graphics graphics, int x, int y, int width, int height, int color) {
    graphics.setColor(color);
    graphics.fillRect(x, y, width, height);
  }

  public static void fillScreen(Graphics graphics, int color) {
    graphics.setColor(color);
    graphics.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
  }

  public static int textWidth(String text) {
    return smallFont.stringWidth(text);
  }

  public static int smallFontHeight() {
    return smallFont.getHeight();
  }

  public static int largeFontHeight() {
    return largeFont.getHeight();
  }

  /**
   * Starts the marquee 5 pixels right of its x; later wraps restart it at 0, not 5.
   */
  public static void resetScroll() {
    scrollOffset = 5;
  }

  /**
   * Tiles copies of text one step apart across the column and shifts them all by scrollOffset, so
   * the repeats read as one endless strip. Example: text 40 wide in a column 100 wide gives step
   * 50 and count 3, so four copies at 0, 50, 100 and 150 still cover the column when shifted by up
   * to one step.
   */
  public static void drawScrollingText(Graphics graphics, String text, int x, int y, int width, int color) {
    // The clip hides copies that overflow the column; afterwards the full screen is set as the
    // clip, not the clip the caller had.
    graphics.setClip(x, 0, width, BaseCanvas.screenHeight);
    // The step is measured with the font graphics holds on entry, while drawSmallString then
    // switches to the small font.
    int step = graphics.getFont().stringWidth(text) + 10;
    int count = width / step + 1;

    for (int i = 0; i <= count; ++i) {
      drawSmallString(graphics, text, x + step * i + scrollOffset, y, 36, color);
    }

    scrollOffset -= 2;
    // After a full step left the strip looks as it did at 0, so resetting there keeps the offset
    // bounded without a visible jump.
    if (scrollOffset <= -step) {
      scrollOffset = 0;
    }

    graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
  }

  public static void drawSmallString(Graphics graphics, String text, int x, int y, int anchor, int color) {
    graphics.setFont(smallFont);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  public static void resetTypewriter() {
    typeIndex = 0;
    typeDone = false;
  }

  public static boolean isTypewriterDone() {
    return typeDone;
  }

  /**
   * Reveals text one character per call by drawing the first typeIndex characters and then
   * advancing typeIndex, clamped to the full length. After resetTypewriter a 5-character text
   * draws prefixes of 0 to 4 characters on the first five calls; the sixth draws it whole and sets
   * typeDone. The same text must be passed between resets, since a shorter one would make
   * substring fail once typeIndex passes its length.
   */
  public static void drawTypewriter(Graphics graphics, String text, int x, int y, int anchor, int color, int lineLength) {
    if (typeIndex == text.length()) {
      drawWrappedText(graphics, text, x, y, anchor, color, lineLength);
      typeDone = true;
    } else {
      drawWrappedText(graphics, text.substring(0, typeIndex), x, y, anchor, color, lineLength);
    }

    ++typeIndex;
    if (typeIndex > text.length()) {
      typeIndex = text.length();
    }

  }

  /**
   * Splits at lineLength characters into at most two lines, the second one small-font height plus
   * 2 pixels lower; all of the remainder goes on the second line, however long.
   */
  private static void drawWrappedText(Graphics graphics, String text, int x, int y, int anchor, int color, int lineLength) {
    if (text.length() > lineLength) {
      drawSmallString(graphics, text.substring(0, lineLength), x, y, anchor, color);
      y += smallFontHeight() + 2;
      drawSmallString(graphics, text.substring(lineLength), x, y, anchor, color);
    } else {
      drawSmallString(graphics, text, x, y, anchor, color);
    }

  }

  /**
   * The outline pass is drawn one pixel left and on top of the coloured pass, leaving the colour
   * visible only at the right edge of each stroke.
   */
  public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int color, int outlineColor) {
    graphics.setFont(smallFont);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
    graphics.setColor(outlineColor);
    graphics.drawString(text, x - 1, y, anchor);
  }

  /**
   * Like drawOutlinedText with a second outline copy two pixels left; only drawDialogLine uses it.
   */
  private static void drawShadowText(Graphics graphics, String text, int x, int y, int anchor, int color, int outlineColor) {
    graphics.setFont(smallFont);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
    graphics.setColor(outlineColor);
    graphics.drawString(text, x - 1, y, anchor);
    graphics.drawString(text, x - 2, y, anchor);
  }

  /**
   * The outline copy is shifted one pixel up and left instead of straight left.
   */
  public static void drawOffsetOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int color, int outlineColor) {
    graphics.setFont(smallFont);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
    graphics.setColor(outlineColor);
    graphics.drawString(text, x - 1, y - 1, anchor);
  }

  /**
   * Lays text out in two passes: the first sums glyphAdvance for each character the font knows to
   * get the width used for horizontal anchoring, the second draws each glyph and moves the cursor
   * by its advance. Characters the font lacks add no width and don't move the cursor, yet
   * drawGlyph is still called for them with index -1.
   */
  public static void drawBitmapText(Graphics graphics, String text, int x, int y, BitmapFont font, int anchor) {
    int totalWidth = 0;
    int cursorX = x;
    int length = text.length();
    char[] chars = text.toCharArray();

    int i;
    int glyph;
    for (i = 0; i < length; ++i) {
      if ((glyph = font.indexOf(chars[i])) != -1) {
        totalWidth += font.glyphAdvance[glyph];
      }
    }

    // HCENTER (1) moves the start left by half the width and RIGHT (8) by all of it; e.g. a width
    // of 30 with HCENTER starts 15 pixels left of x.
    if ((anchor & 1) != 0) {
      cursorX -= totalWidth >> 1;
    }

    if ((anchor & 8) != 0) {
      cursorX -= totalWidth;
    }

    // VCENTER (2) adds half the line height less 2, TOP (16) a full line height and BOTTOM (32)
    // takes 3 away; e.g. lineHeight 12 with VCENTER adds 4.
    if ((anchor & 2) != 0) {
      y += (font.lineHeight >> 1) - 2;
    }

    if ((anchor & 16) != 0) {
      y += font.lineHeight;
    }

    if ((anchor & 32) != 0) {
      y -= 3;
    }

    for (i = 0; i < length; ++i) {
      glyph = font.indexOf(chars[i]);
      font.drawGlyph(graphics, glyph, cursorX, y);
      if (glyph != -1) {
        cursorX += font.glyphAdvance[glyph];
      }
    }

  }

  public static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
    graphics.drawImage(image, x, y, anchor);
  }

  public static void drawImageAnchored(Graphics graphics, Image image, int x, int y, int anchor, int transform) {
    drawImageWithFlags(graphics, image, x, y, anchor, transform);
  }

  /**
   * Unlike drawImageRegionAt this applies no transform and does not check that the source
   * rectangle lies inside the image.
   */
  public static void drawImageRegion(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
    drawImageRegionClipped(graphics, image, x, y, srcX, srcY, width, height, anchor);
  }

  /**
   * Shows the width by height source rectangle at (srcX, srcY) by clipping to the destination and
   * drawing the whole image shifted by the source offset, then restores the caller's clip. HCENTER
   * excludes RIGHT here and VCENTER excludes BOTTOM; e.g. HCENTER with width 20 moves x 10 pixels
   * left.
   */
  private static void drawImageRegionClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    if ((anchor & 1) != 0) {
      x -= width >> 1;
    } else if ((anchor & 8) != 0) {
      x -= width;
    }

    if ((anchor & 2) != 0) {
      y -= height >> 1;
    } else if ((anchor & 32) != 0) {
      y -= height;
    }

    graphics.setClip(x, y, width, height);
    // Anchor 0 counts as TOP|LEFT, so the image's point (srcX, srcY) lands exactly at (x, y).
    graphics.drawImage(image, x - srcX, y - srcY, 0);
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public static void drawImageRegionAt(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor, int transform) {
    // drawImageRegionFlags takes the source rectangle before the destination point, hence the
    // reordered arguments.
    drawImageRegionFlags(graphics, image, srcX, srcY, width, height, x, y, anchor, transform);
  }

  // Resources are stored as PNG data without the fixed header and footer bytes, prefixed by the total length
  public static Image loadPng(String path) {
    // Everything from the first dot on is cut, so "/c_01.png" is read from the resource "/c_01".
    if (path.indexOf(".") != -1) {
      path = path.substring(0, path.indexOf("."));
    }

    byte[] data = null;

    try {
      // Resolved through String's class, so only a path with a leading slash finds a resource at
      // the JAR root.
      InputStream input = "".getClass().getResourceAsStream(path);
      DataInputStream stream = new DataInputStream(input);
      // The leading big-endian short is the total PNG length with header and footer included; e.g.
      // 500 means 470 bytes follow in the stream.
      data = new byte[stream.readShort()];
      System.arraycopy(pngHeader, 0, data, 0, pngHeader.length);

      int i;
      // Fills from byte 18 up to length - 12, leaving room for the footer.
      for (i = 18; i < data.length - 12; ++i) {
        data[i] = stream.readByte();
      }

      System.arraycopy(pngFooter, 0, data, data.length - 12, pngFooter.length);
      stream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return Image.createImage(data, 0, data.length);
  }

  /**
   * Indices 35 and 34 share the images of 33 and 31; the index is then formatted by
   * Utils.padTwoDigits into the "/c_" name.
   */
  public static Image loadCharImage(int index) {
    if (index == 35) {
      index = 33;
    } else if (index == 34) {
      index = 31;
    }

    return loadPng("/c_" + Utils.padTwoDigits(index) + ".png");
  }

  /**
   * Same remapping as loadCharImage plus 42 onto 13, loading from the "/char_" set.
   */
  public static Image loadCharSprite(int index) {
    if (index == 35) {
      index = 33;
    } else if (index == 34) {
      index = 31;
    } else if (index == 42) {
      index = 13;
    }

    return loadPng("/char_" + Utils.padTwoDigits(index) + ".png");
  }

  public static boolean isFadeDone() {
    return fadeAlpha == 255;
  }

  /**
   * Restarts the fade at 0 and restores the default step of 15.
   */
  public static void resetFade() {
    fadeAlpha = 0;
    fadeStep = 15;
  }

  /**
   * Paints white horizontal bands and advances fadeAlpha by fadeStep per call until 255. The clip
   * height is split into 32 bands, each filled alpha * band / 128 pixels tall; a clip height of
   * 320 gives band 10, so alpha 64 covers half of each band and from 128 on the bands cover
   * everything. With forward false the alpha runs from 255 down, so the cover shrinks instead.
   * Bands start at x 0 and y 0 and use only the clip's size.
   */
  public static void drawFade(Graphics graphics, boolean forward) {
    int alpha = fadeAlpha;
    if (!forward) {
      alpha = 255 - fadeAlpha;
    }

    // Outside 0 to 255 nothing is drawn and fadeAlpha is not advanced.
    if (alpha >= 0 && alpha <= 255) {
      graphics.setColor(16777215);
      int band = graphics.getClipHeight() / 32;

      for (int i = 0; band * i < graphics.getClipHeight(); ++i) {
        int bandHeight = alpha * band / 128;
        graphics.fillRect(0, band * i, graphics.getClipWidth(), bandHeight);
      }

      if (fadeAlpha < 255) {
        fadeAlpha += fadeStep;
      }

      if (fadeAlpha > 255) {
        fadeAlpha = 255;
      }

    }
  }

  /**
   * Lines in text are separated by "|". The first skipLines lines are dropped, then lines are
   * drawn one small-font height apart until maxLines are drawn or the separators run out; the
   * piece after the last separator is drawn only in the second case. Example: "a|b|c|d" with
   * skipLines 1 and maxLines 2 drops "a", draws "b" and "c" and stops before "d".
   */
  public static void drawDialog(Graphics graphics, String text, int x, int y, int anchor, int skipLines, int maxLines) {
    while (skipLines > 0) {
      int separator = text.indexOf("|");
      // When fewer separators remain than lines to skip, the last line is left in place and gets
      // drawn.
      if (separator != -1) {
        text = text.substring(separator + 1);
      }

      --skipLines;
    }

    int separator;
    String line;
    while ((separator = text.indexOf("|")) != -1) {
      line = text.substring(0, separator);
      text = text.substring(separator + 1);
      drawDialogLine(graphics, line, x, y, anchor);
      y += smallFontHeight();
      // skipLines is 0 after the first loop and is reused here as the count of lines drawn.
      ++skipLines;
      if (skipLines >= maxLines) {
        return;
      }
    }

    drawDialogLine(graphics, text, x, y, anchor);
  }

  private static void drawDialogLine(Graphics graphics, String line, int x, int y, int anchor) {
    int markerIndex;
    // A line with this marker is cut just before it and drawn with drawShadowText in outline
    // colour 65176; the marker and all that follows are not drawn.
    if ((markerIndex = line.indexOf("绿色")) != -1) {
      String prefix = line.substring(0, markerIndex);
      drawShadowText(graphics, prefix, x, y, anchor, 0, 65176);
    } else {
      if (line.indexOf("$$") != -1) {
        // substring(2) removes the first two characters, which are the marker only when it starts
        // the line.
        line = line.substring(2);
        // The x position is mirrored from the right edge, and the LEFT and HCENTER bits are
        // swapped for RIGHT so the line is right-aligned there.
        drawOffsetOutlinedText(graphics, line, BaseCanvas.screenWidth - x, y, anchor & -2 & -5 | 8, 0, 16777215);
      } else {
        drawOffsetOutlinedText(graphics, line, x, y, anchor, 0, 16777215);
      }
    }
  }

  /**
   * Draws a box centred on the given point: a 1-pixel white border, a filled interior, 1-pixel
   * lines in a second colour down the left and across the top, a 3-pixel band below those, and a
   * panel from 30 pixels below the top to 3 pixels above the bottom, which only shows when height
   * is over 33.
   */
  public static void drawBeveledBox(Graphics graphics, int centerX, int centerY, int width, int height) {
    int left = centerX - (width >> 1);
    int top = centerY - (height >> 1);
    fillRectColor(graphics, left, top, width, height, 16777215);
    fillRectColor(graphics, left + 1, top + 1, width - 2, height - 2, 338796);
    fillRectColor(graphics, left + 1, top + 1, 1, height - 3, 4816813);
    fillRectColor(graphics, left + 1, top + 1, width - 4, 1, 4816813);
    fillRectColor(graphics, left + 2, top + 2, width - 4, 3, 941436);
    fillRectColor(graphics, left + 2, top + 30, width - 4, height - 33, 1003437);
  }

  /**
   * Same frame as drawBeveledBox without the top band and the lower panel.
   */
  public static void drawSmallBox(Graphics graphics, int centerX, int centerY, int width, int height) {
    int left = centerX - (width >> 1);
    int top = centerY - (height >> 1);
    fillRectColor(graphics, left, top, width, height, 16777215);
    fillRectColor(graphics, left + 1, top + 1, width - 2, height - 2, 338796);
    fillRectColor(graphics, left + 1, top + 1, 1, height - 3, 4816813);
    fillRectColor(graphics, left + 1, top + 1, width - 4, 1, 4816813);
  }

  /**
   * Flag 4096 is replaced by the DirectGraphics rotation value 90; a transform of 0 goes through
   * plain Graphics. Exceptions from either call are swallowed, so a failed draw just leaves the
   * image out.
   */
  private static void drawImageWithFlags(Graphics graphics, Image image, int x, int y, int anchor, int transform) {
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
    if ((transform & 4096) != 0) {
      transform &= -4097;
      transform |= 90;
    }

    try {
      if (transform == 0) {
        graphics.drawImage(image, x, y, anchor);
      } else {
        directGraphics.drawImage(image, x, y, anchor, transform);
      }
    } catch (Exception ignored) {
    }

  }

  /**
   * Draws a source rectangle at (x, y) by clipping to the destination and drawing the whole image
   * shifted, through DirectGraphics when a transform is set. For rotation (flag 4096) the source
   * rectangle and image size are re-expressed in rotated coordinates and width and height swap.
   * The flips mirror srcX or srcY inside the image; e.g. an image 100 wide with srcX 10 and width
   * 20 flipped horizontally gives srcX 70.
   */
  private static void drawImageTransformed(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int width, int height, int transform) {
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
    if ((transform & 4096) != 0) {
      transform &= -4097;
      transform |= 90;
      int temp = srcX;
      srcX = srcY;
      srcY = imageWidth - (temp + width);
      temp = imageWidth;
      imageWidth = imageHeight;
      imageHeight = temp;
      temp = width;
      width = height;
      height = temp;
    }

    // The clip uses the swapped size, so a rotated region covers height by width pixels on screen.
    graphics.setClip(x, y, width, height);
    if ((transform & 8192) != 0) {
      srcX = imageWidth - (srcX + width);
    }

    // 16384 is the DirectGraphics vertical-flip bit.
    if ((transform & 4096 * 4) != 0) {
      srcY = imageHeight - (srcY + height);
    }

    try {
      if (transform == 0) {
        graphics.drawImage(image, x - srcX, y - srcY, 0);
      } else {
        directGraphics.drawImage(image, x - srcX, y - srcY, 0, transform);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  /**
   * Does nothing for a null image or a source rectangle reaching outside the image, checked
   * against the unrotated size. Each anchor bit applies on its own here, unlike
   * drawImageRegionClipped, before drawImageTransformed draws the region.
   */
  public static void drawImageRegionFlags(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int x, int y, int anchor, int transform) {
    if (image != null) {
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      if (srcX >= 0 && srcY >= 0 && srcX + width <= imageWidth && srcY + height <= imageHeight) {
        if ((anchor & 1) != 0) {
          x -= width >> 1;
        }

        if ((anchor & 8) != 0) {
          x -= width;
        }

        if ((anchor & 2) != 0) {
          y -= height >> 1;
        }

        if ((anchor & 32) != 0) {
          y -= height;
        }

        drawImageTransformed(graphics, x, y, image, srcX, srcY, width, height, transform);
      }
    }
  }
}
