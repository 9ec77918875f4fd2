package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Music and sound effects share one SoundPlayer: the options let only one of the two be on.
 */
public final class GameSettings {
   private static GameSettings settings;
   public static boolean soundEnabled;
   public static boolean musicEnabled;
   public static int volumeLevel = 100;
   private SoundPlayer sound = new SoundPlayer();
   private int track = -1;

   public static GameSettings instance() {
      if (settings == null) {
         settings = new GameSettings();
      }

      return settings;
   }

   public static void setVolume(int level) {
      volumeLevel = level;
   }

   // Remembers the track even while music is off, so resumeMusic can start it later.
   public final void playMusic(int id, boolean loop) {
      this.track = id;
      if (musicEnabled) {
         this.play("/bgm" + id + ".mid", loop);
      }

   }

   public final void playSound(int id, boolean loop) {
      if (soundEnabled) {
         this.play("/se" + id + ".mid", loop);
      }

   }

   public final void resumeMusic() {
      if (this.track != -1) {
         this.playMusic(this.track, true);
      }

   }

   // Stops what plays; close also frees the player.
   public final void stopPlayback(boolean close) {
      // Without a player there is nothing to stop or close.
      if (this.sound.player != null) {
         // Cleared before the stop, so the request set by play no longer stands.
         this.sound.playRequested = false;

         // Only a started player can be stopped: an unrealized one has nothing open yet.
         if (this.sound.player.getState() == Player.STARTED) {
            try {
               this.sound.player.stop();
            } catch (MediaException e) {
            }
         }

         if (close) {
            this.sound.close();
         }
      }

   }

   public final void update() {
      if (this.sound.player != null) {
         this.sound.update();
      }

   }

   private void play(String path, boolean loop) {
      // The last player closes before any new one, so starting a sound ends the music, and the
      // other way round.
      this.sound.close();

      try {
         // "".getClass() is String, so the path is read from the jar root. Any failure, such as a
         // missing file or no MIDI support, is printed and leaves the game silent.
         Player player = Manager.createPlayer("".getClass().getResourceAsStream(path), "audio/midi");
         // A loop count of -1 repeats without end; 1 plays once.
         player.setLoopCount(loop ? -1 : 1);
         this.sound.setPlayer(player);
         this.sound.playRequested = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
