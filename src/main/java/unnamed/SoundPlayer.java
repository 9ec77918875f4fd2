/*
 * Drives a MIDP Player through realize, prefetch and start, one step per update call, and records
 * in playStage which step this object has taken. GameSettings.volumeLevel is applied before each
 * start. update must be called repeatedly and only while a player is set, since each call reacts
 * to the player's current state alone.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
  public Player player;
  public boolean playRequested;
  private int playStage = 0;
  public boolean paused;
  private VolumeControl volumeControl;

  public final void setPlayer(Player newPlayer) {
    this.playRequested = false;
    this.paused = false;
    this.player = newPlayer;
  }

  public final void close() {
    if (this.player != null) {
      this.player.close();
      this.player = null;
    }
  }

  public final void update() {
    this.player.getState();
    // The cases are the Player state constants: UNREALIZED, REALIZED, PREFETCHED and STARTED.
    switch (this.player.getState()) {
      case 100:
        try {
          this.player.realize();
          volumeControl = (VolumeControl) player.getControl("VolumeControl");
          playStage = 1;
        } catch (MediaException ignored) {
        }
        break;

      case 200:
        if (playStage == 1) {
          try {
            this.player.prefetch();
            playStage = 2;
          } catch (MediaException ignored) {
          }
        }
        break;
      case 300:
        if (this.playRequested) {
          // Stage 3 in the prefetched state means an earlier start has stopped, so the next update
          // starts it again.
          if (this.playStage == 3) {
            this.playStage = 2;
          } else if (this.playStage == 2) {
            this.volumeControl.setLevel(GameSettings.volumeLevel);

            try {
              this.player.start();
              this.playStage = 3;
            } catch (MediaException ignored) {
            }
          }
        }
        break;
      case 400:
        if (this.paused) {
          if (GameSettings.soundEnabled) {
            this.volumeControl.setLevel(GameSettings.volumeLevel);
          }
        } else {
          // While playing and not paused the request is cleared, so a stopped player stays
          // stopped; with paused set the request stays and the volume is refreshed each update.
          this.playRequested = false;
        }
        break;
    }
  }
}
