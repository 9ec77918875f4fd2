package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness. It starts the game once per test JVM in MicroEmulator's Headless host, which loads
 * the game's classes again through its own MIDlet class loader (the one that finds the game's
 * resources). Test code that touches the game therefore runs through run(test, method): the test
 * class is loaded by that same loader and its static method is called, so it sees the running
 * game's classes directly. Tests are compiled for Java 7 like the game, as the host loads no newer
 * class files.
 */
public final class Phone {
    /**
     * Raw device key codes handed straight to the game's keyPressed and keyReleased.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    private static ClassLoader loader;
    // Set in the host's copy of this class: the running game's screen.
    public static GameScreen screen;

    public static void run(Class test, String method) throws Throwable {
        // The lock makes concurrent callers start the host only once and see the loader once it is
        // set.
        synchronized (Phone.class) {
            if (loader == null) {
                Headless.main(new String[] {"doudizhu.Doudizhu"});
                Object midlet = MIDletBridge.getCurrentMIDlet();
                Field game = midlet.getClass().getDeclaredField("game");
                game.setAccessible(true);
                // Everything later is loaded through this loader, so the MIDlet must already be
                // running here.
                loader = midlet.getClass().getClassLoader();
                // This sets screen on the host loader's copy of Phone. The caller's own copy keeps
                // null, so game() works only inside run().
                loader.loadClass(Phone.class.getName()).getField("screen").set(null, game.get(midlet));
            }
        }
        try {
            loader.loadClass(test.getName()).getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            // Unwrapping lets an assertion error from the test reach JUnit as itself.
            throw e.getCause();
        }
    }

    // The calls below run inside the host's class loader, through run().
    public static GameScreen game() {
        return screen;
    }

    public static void press(int keyCode) {
        game().keyPressed(keyCode);
        // Frames pass between press and release, so a game that polls keys once per frame sees the
        // key held.
        frames(2);
        game().keyReleased(keyCode);
        frames(2);
    }

    public static void frames(int count) {
        try {
            // The sleep uses delay per frame plus 20 of slack. For example, count 2 with delay 50
            // sleeps 120. The long cast keeps a large count from overflowing. An interrupt only
            // cuts the wait short.
            Thread.sleep((long) count * game().delay + 20);
        } catch (InterruptedException e) {
        }
    }

    public static int menuState() {
        try {
            // state is private in MenuScreen. getDeclaredField finds it only if MenuScreen itself
            // declares it.
            Field state = MenuScreen.class.getDeclaredField("state");
            state.setAccessible(true);
            return state.getInt(game().menu);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits up to 30 seconds for the menu state, then for its opening to finish; false if the state never came. */
    public static boolean waitMenu(int state) {
        for (int i = 0; i < 600 && !(GameScreen.state == 5 && menuState() == state); i++) {
            frames(1);
        }
        // The wait for transitionState to reach 0 is capped at 40 frames, and the method returns
        // even if the transition is still running.
        for (int i = 0; i < 40 && game().menu.transitionState != 0; i++) {
            frames(1);
        }
        return GameScreen.state == 5 && menuState() == state;
    }

    /** Calls a private method of the game, as a restart's load does. */
    public static void invoke(Object target, String method) {
        try {
            Method call = target.getClass().getDeclaredMethod(method);
            call.setAccessible(true);
            call.invoke(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Moves the cursor down to the row and selects it. */
    public static void choose(int row) {
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
        press(SELECT);
    }

    /** Paints the current screen off screen, so a paint that throws fails the test. */
    public static void paint() {
        game().paint(Image.createImage(BaseCanvas.screenWidth, BaseCanvas.screenHeight).getGraphics());
    }

    /** Answers the sound question, waits through loading and opens the main menu from the title. */
    public static void toMainMenu(int answer) {
        // Keeps pressing until GameScreen.state passes 2, at most 200 presses.
        for (int i = 0; i < 200 && GameScreen.state <= 2; i++) {
            press(answer);
        }
        // The results of waitState and waitMenu are ignored here. A test checks the state itself.
        waitState(4);
        press(SELECT);
        waitMenu(1);
    }

    /** Waits up to 30 seconds for GameScreen.state; false if it never came. */
    public static boolean waitState(int state) {
        for (int i = 0; i < 600 && GameScreen.state != state; i++) {
            frames(1);
        }
        return GameScreen.state == state;
    }
}
