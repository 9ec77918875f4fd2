/*
 * Runs a start-up sequence: advanceSplash moves the stages on once per frame and drawSplash paints
 * the current one. Two images are shown for 2000 ms each, then a prompt with an icon and two
 * labels waits for requestStart or requestCancel. advanceSplash returns 1 or 2 on the frame an
 * answer is taken and 0 otherwise. The request flags are cleared at the end of every call, so a
 * request counts only if made between two calls.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashScreen {
  private static boolean startRequested;
  private static boolean cancelRequested;
  private static boolean paused = false;
  /**
   * Only the length is read here: two entries make totalDuration 4000 ms.
   */
  private static int[] soundLevels = {0, 2};
  public static final int totalDuration = 2000 * soundLevels.length;
  private static Image[] images;
  private static String[] imagePaths = {"/standard/sp.png", "/standard/cp.png"};
  private static int imageIndex;
  private static int elapsed;
  private static int stage;
  private static long lastTime;
  private static long now;
  private static long delta;
  public static boolean adEnabled = false;

  public static void requestStart() {
    startRequested = true;
  }

  public static void requestCancel() {
    cancelRequested = true;
  }

  public static int advanceSplash() {
    now = System.currentTimeMillis();
    delta = now - lastTime;
    // The cap stops a long gap between calls, or the first call while lastTime is still 0, from
    // skipping the images.
    if (delta > 100L) {
      delta = 100L;
    }

    int result = 0;
    if (!paused) {
      switch (stage) {
        case 0:
          images = new Image[imagePaths.length];
          imageIndex = 0;
          // Stage flow: 0 loads, 4 times the images, 1 counts frames, 2 waits for a yes or no
          // answer, 3 is done.
          stage = 4;
          elapsed = 0;

          int i;
          for (i = 0; i < imagePaths.length; ++i) {
            try {
              images[i] = Image.createImage(imagePaths[i]);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          // falls through to advance the timer
        case 4:
          elapsed = (int) (elapsed + delta);
          if (elapsed > totalDuration) {
            for (int j = 0; j < images.length; ++j) {
              images[j] = null;
            }

            images = null;
            stage = 1;
          }
          break;
        case 1:
          // Stage 1 spends imagePaths.length + 1 calls counting imageIndex up before the prompt
          // appears.
          if (imageIndex < imagePaths.length) {
            ++imageIndex;
          } else {
            stage = 2;
          }
          break;
        case 2:
          if (startRequested) {
            // Stage 3 draws only white and is not advanced, since the images are already released.
            stage = 3;
            result = 1;
          } else if (cancelRequested) {
            stage = 3;
            result = 2;
          }
          break;
      }

    }
    lastTime = now;
    startRequested = false;
    cancelRequested = false;
    return result;
  }

  public static void drawSplash(Graphics graphics, int width, int height) {
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, width, height);
    switch (stage) {
      case 0:
        return;
      case 1:
        break;
      case 2:
        graphics.setColor(0);
        // Labels sit in the bottom corners, anchored BOTTOM|LEFT and BOTTOM|RIGHT.
        graphics.drawString("是", 1, height - 1, 36);
        graphics.drawString("否", width - 1, height - 1, 40);
        break;
      case 3:
      default:
        return;
      case 4:
        if (elapsed < totalDuration) {
          // The image index is elapsed / 2000, e.g. 2500 ms shows images[1]; only the first image
          // gets a coloured fill behind it, the second sits on white.
          if (elapsed / 2000 == 0) {
            graphics.setColor(16749312);
            graphics.fillRect(0, 0, width, height);
          }

          graphics.drawImage(images[elapsed / 2000], width / 2, height / 2, 3);
        }
        return;
    }
    // Reached only from stages 1 and 2, which share this text and icon; stage 2 adds the labels.
    graphics.setColor(0);
    graphics.drawString("开启声音?", width / 2, height / 2 + 20, 17);
    drawVolumeIcon(graphics, width, height);
  }

  /**
   * Opens a fixed URL with platformRequest only after enableAd; failures are printed and ignored.
   */
  public static void openAdPage(MIDlet midlet) {
    if (adEnabled) {
      try {
        midlet.platformRequest("http://portal.example/g/s?aid=AD_ID&brand=Nokia&series=N7610");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  public static void enableAd() {
    adEnabled = true;
  }

  /**
   * Draws a rounded tile 66 pixels across, centred horizontally with its top 48 pixels above the
   * middle, and on it a glyph of two filled circles joined by bars. The glyph is drawn twice, dark
   * first and then white 2 pixels up and left, so the dark copy shows as a shadow.
   */
  private static void drawVolumeIcon(Graphics graphics, int width, int height) {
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
    x -= 2;
    y -= 2;
    graphics.fillArc(x + 12, y + 36, 16, 16, 0, 360);
    graphics.fillArc(x + 36, y + 32, 16, 16, 0, 360);
    graphics.fillRect(x + 24, y + 12, 4, 34);
    graphics.fillRect(x + 24, y + 12, 24, 4);
    graphics.fillRect(x + 48, y + 12, 4, 26);
  }
}
