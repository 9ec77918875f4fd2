package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite animation data read from a resource. The file is big-endian, as DataInputStream reads
 * it: a short count of frame image paths and each path as UTF; a short count of animations; for
 * each animation a byte count of sequences; for each sequence a byte count of frames; for each
 * frame 4 bytes: frame image index, duration in ticks, x offset, y offset (signed).
 */
public final class Loader {
  public String[] framePaths;
  /**
   * Entry 1 of each animation is its sequences; entry 0 is unused. A sequence is an Object[][] of
   * frames, and entry 0 of a frame is its 4-byte record.
   */
  public Object[][] sprites;
  /**
   * Frame images shared by every animator of this data, each loaded once.
   */
  private Image[] images;

  /**
   * The screen is not needed: callers may pass null.
   */
  public Loader(GameScreen screen) {
  }

  /**
   * Every animation of the file is read; ids name the frame images loaded now, the others load
   * when first drawn. The game's files keep frame image n for animation n, so callers pass the
   * animations they show first.
   */
  public final void load(String path, int[] ids) {
    try {
      DataInputStream input = new DataInputStream("".getClass().getResourceAsStream(path));
      this.framePaths = new String[input.readShort()];

      int i;
      for (i = 0; i < this.framePaths.length; ++i) {
        this.framePaths[i] = input.readUTF();
      }

      this.sprites = new Object[input.readShort()][];

      for (i = 0; i < this.sprites.length; ++i) {
        // readByte is signed, so sequence and frame counts must stay within 127; a larger count
        // reads as negative and the array cannot be made.
        Object[] sequences = new Object[input.readByte()];

        for (int j = 0; j < sequences.length; ++j) {
          Object[][] frames = new Object[input.readByte()][];

          for (int k = 0; k < frames.length; ++k) {
            byte[] record = new byte[4];
            input.readFully(record);
            frames[k] = new Object[]{record};
          }

          sequences[j] = frames;
        }

        // Entry 0 stays null; draw reads only entry 1.
        this.sprites[i] = new Object[]{null, sequences};
      }

      input.close();
      // The cache exists only after the whole file parses, and it stays empty until ids or draws
      // fill it.
      this.images = new Image[this.framePaths.length];

      for (i = 0; i < ids.length; ++i) {
        this.image(ids[i]);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private Image image(int index) {
    // Each frame image loads once and is then shared.
    if (this.images[index] == null) {
      this.images[index] = DrawUtil.loadPng(this.framePaths[index]);
    }

    return this.images[index];
  }

  /**
   * Draws the frame's image with its top-left corner at x, y plus the frame's offsets; transform is the
   * transform passed to DrawUtil.drawImageAnchored.
   */
  public final void draw(Graphics graphics, int x, int y, Image[] frameImages, int anim, int seq, int frame, int transform) {
    byte[] record = (byte[]) ((Object[][]) ((Object[]) this.sprites[anim][1])[seq])[frame][0];
    // frameImages is the caller's own cache, indexed like framePaths, and is filled from the
    // shared one on first use. Indices come from a signed byte, so at most 127 are reachable.
    if (frameImages[record[0]] == null) {
      frameImages[record[0]] = this.image(record[0]);
    }

    // Anchor 20 is Graphics.TOP (16) plus LEFT (4): x, y place the top-left corner.
    DrawUtil.drawImageAnchored(graphics, frameImages[record[0]], x + record[2], y + record[3], 20, transform);
  }

  public final void release() {
    this.framePaths = null;
    this.sprites = null;
    this.images = null;
  }
}
