/*
 * Plays one animation from a Loader's sprite table by keeping its position in a 12-slot short
 * array. Each draw call renders the current frame through Loader.draw and then advances a tick
 * counter, moving to the next frame once the counter reaches the frame's count byte. setAnimation
 * and setSequence pick what to play and restart at frame 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimator {
  public Loader spriteData;
  /**
   * Slots: 0 animation, 1 sequence, 2 frame, 4 ticks on the frame, 5 passed to Loader.draw, 6
   * nonzero holds the frame, 7 finished, 8 stop at end, 9 nonzero skips drawing.
   */
  public short[] state = new short[12];
  public Image[] frameImages;

  public SpriteAnimator(Loader spriteData) {
    this.spriteData = spriteData;
    this.frameImages = new Image[spriteData.framePaths.length];
  }

  public final void release() {
    this.state = null;
    this.frameImages = null;
    this.spriteData = null;
  }

  public final void setAnimation(int animationIndex) {
    this.state[0] = (short) animationIndex;
    this.setSequence(0);
  }

  public final void setSequence(int sequenceIndex) {
    this.state[1] = (short) sequenceIndex;
    this.reset(0);
  }

  private void reset(int frameIndex) {
    this.state[2] = (short) frameIndex;
    this.state[4] = 0;
    this.state[7] = 0;
    this.state[6] = 0;
    this.state[9] = 0;
    this.setReverse(false);
  }

  public final boolean isFinished() {
    return this.state[7] != 0;
  }

  /**
   * false makes the sequence stop on its last frame and mark it finished; true makes it wrap to
   * frame 0. reset passes false, so sequences play once by default.
   */
  public final void setReverse(boolean looping) {
    this.state[8] = (short) (looping ? 0 : 1);
  }

  public final void draw(Graphics graphics, int x, int y) {
    Object[] sequences = (Object[]) this.spriteData.sprites[this.state[0]][1];
    if (this.state[1] >= sequences.length) {
      return;
    }

    Object[][] frames = (Object[][]) sequences[this.state[1]];
    if (this.state[2] >= frames.length) {
      return;
    }

    if (this.state[9] == 0) {
      this.spriteData.draw(graphics, x, y, this.frameImages, this.state[0], this.state[1], this.state[2], this.state[5]);
    }

    if (this.state[6] == 0 && this.state[7] == 0) {
      // Byte 1 of the frame's first element is read unsigned; a value of 3 keeps the frame for 4
      // draws, as the counter runs 0 to 3 before the frame changes.
      if (this.state[4] >= (((byte[]) frames[this.state[2]][0])[1] & 255)) {
        this.state[4] = 0;
        if (this.state[2] < frames.length - 1) {
          ++this.state[2];
        } else {
          this.state[2] = 0;
          if (this.state[8] == 1) {
            this.state[2] = (short) (frames.length - 1);
            // Setting the counter to the frame's count keeps the last frame shown.
            this.state[4] = (short) (((byte[]) frames[this.state[2]][0])[1] & 255);
            this.state[7] = 1;
          }
        }
      } else {
        ++this.state[4];
      }

    }
  }
}
