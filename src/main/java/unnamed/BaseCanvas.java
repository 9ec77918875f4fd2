package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas implements Runnable {
   public static int screenWidth;
   public static int screenHeight;
   public static long frameCount;
   /**
    * Key bits pressed since the last frame: 1 << n for digit n, the arrows and select on the same
    * bits as 2, 4, 6, 8 and 5, the left soft key 1 << 20 and the right soft key 1 << 21.
    */
   public static int keyState;
   private static int pressedKeys;
   private static int heldKeys;
   public static boolean exitRequested;
   public static boolean quitRequested;
   // Milliseconds the loop sleeps after each frame.
   public int delay = 50;
   private boolean running;

   public static boolean isKeyPressed(int mask) {
      return (keyState & mask) != 0;
   }

   // Held keys count as well, so lists keep scrolling while a key stays down.
   public static boolean isKeyDown(int mask) {
      return ((keyState | heldKeys) & mask) != 0;
   }

   public static void clearInput() {
      keyState = 0;
      pressedKeys = 0;
      heldKeys = 0;
   }

   /**
    * Digits 0-9 map to bits 0-9; -6 is bit 20 (1048576) and -7 bit 21 (2097152). Other codes go
    * through their game action, and a code with no action leaves 0.
    */
   private int keyBit(int keyCode) {
      if (keyCode >= 48 && keyCode <= 57) {
         return 1 << keyCode - 48;
      } else if (keyCode == -6) {
         return 1048576;
      } else if (keyCode == -7) {
         return 2097152;
      }

      try {
         switch(this.getGameAction(keyCode)) {
         case UP:
            return 4;
         case LEFT:
            return 16;
         case FIRE:
            return 32;
         case RIGHT:
            return 64;
         case DOWN:
            return 256;
         }
      } catch (IllegalArgumentException e) {
      }

      return 0;
   }

   // Key events come from another thread than the loop, so the bits change under one lock.
   protected void keyPressed(int keyCode) {
      int bit = this.keyBit(keyCode);
      synchronized(BaseCanvas.class) {
         pressedKeys |= bit;
         heldKeys |= bit;
      }
   }

   protected void keyReleased(int keyCode) {
      heldKeys &= ~this.keyBit(keyCode);
   }

   protected void hideNotify() {
      this.onPause();
   }

   public final void start() {
      this.running = true;
      new Thread(this).start();
   }

   public final void stop() {
      this.running = false;
   }

   public void run() {
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();

      while(this.running) {
         // Checked before input and update, so no further frame runs once an exit is asked for.
         if (exitRequested || quitRequested) {
            this.quit();
            return;
         }

         // Presses collect between frames and are taken and cleared together, so each press is
         // seen in exactly one frame, even one released before the frame starts.
         synchronized(BaseCanvas.class) {
            keyState = pressedKeys;
            pressedKeys = 0;
         }
         this.update();
         GameSettings.instance().update();
         this.repaint();
         // serviceRepaints waits for the paint, so update and paint never run at the same time.
         this.serviceRepaints();

         try {
            // A frame takes its work plus delay, so at 50 ms the loop runs at most 20 frames a
            // second.
            Thread.sleep(this.delay);
         } catch (InterruptedException e) {
         }
      }

   }

   public abstract void update();

   public abstract void onPause();

   public abstract void quit();
}
