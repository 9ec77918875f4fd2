package doudizhu;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public final class Doudizhu extends MIDlet {
   private GameScreen game;

   protected void startApp() {
      // startApp runs again after a pause; the screen and its loop are made only once.
      if (this.game == null) {
         this.game = new GameScreen(this);
         this.game.setFullScreenMode(true);
         Display.getDisplay(this).setCurrent(this.game);
         this.game.start();
      }
   }

   protected void pauseApp() {
      this.game.onPause();
   }

   /**
    * stop only clears the running flag, so the loop thread leaves at its next pass, not at once.
    */
   public void destroyApp(boolean unconditional) {
      this.game.stop();
      this.notifyDestroyed();
   }
}
