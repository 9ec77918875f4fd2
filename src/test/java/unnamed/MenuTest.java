/*
 * Each JUnit method hands one static scenario to Phone.run, and the scenarios run in name order
 * against a single running game, so they form a chain. Each of the first five ends by waiting for
 * main menu state 1, which is where the next one starts. The settings and unlocks they change
 * carry over to later scenarios. quit must come last because it ends the game's loop.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start and the main menu's screens, driven by keys in one run of the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * The letter prefixes give the run order under NAME_ASCENDING, so renaming a test can move it
     * in the chain and break the scenarios that follow it.
     */
    @Test public void a_start() throws Throwable { Phone.run(MenuTest.class, "start"); }
    @Test public void b_menuScreens() throws Throwable { Phone.run(MenuTest.class, "menuScreens"); }
    @Test public void c_options() throws Throwable { Phone.run(MenuTest.class, "options"); }
    @Test public void d_playMenu() throws Throwable { Phone.run(MenuTest.class, "playMenu"); }
    @Test public void e_pause() throws Throwable { Phone.run(MenuTest.class, "pause"); }
    @Test public void f_quit() throws Throwable { Phone.run(MenuTest.class, "quit"); }

    public static void start() {
        assertTrue(Phone.waitState(2));
        Phone.toMainMenu(Phone.SOFT_LEFT);
        GameScreen game = Phone.game();
        assertTrue("sound on after yes", game.soundOn && GameSettings.soundEnabled);
        assertEquals(361, game.texts.length);
        assertTrue(Phone.waitMenu(1));
        Phone.paint();
    }

    // Each main-menu row opens its screen, and back returns to the main menu.
    public static void menuScreens() {
        // These are the menu states that main-menu rows 0 to 4 open, in row order; SOFT_RIGHT on
        // each of them returns to state 1.
        int[] screens = {7, 10, 9, 11, 12};
        for (int row = 0; row < screens.length; row++) {
            Phone.choose(row);
            assertTrue("row " + row, Phone.waitMenu(screens[row]));
            Phone.paint();
            Phone.press(Phone.SOFT_RIGHT);
            assertTrue("back from row " + row, Phone.waitMenu(1));
        }
        // A help topic scrolls its body.
        Phone.choose(3);
        Phone.waitMenu(11);
        Phone.press(Phone.SELECT);
        assertTrue(Phone.waitMenu(29));
        Phone.press(Phone.DOWN);
        assertTrue(Phone.game().menu.scrollOffset > 0);
        Phone.paint();
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(11));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(1));
    }

    // The toggles exclude each other, back saves them, and a restart loads them again.
    public static void options() {
        GameScreen game = Phone.game();
        Phone.choose(2);
        Phone.waitMenu(9);
        Phone.choose(0);
        assertTrue(Phone.waitMenu(19));
        Phone.choose(1);
        // Row 1 of the toggle screen (state 19) turns music on and sound off, the reverse of what
        // start left.
        assertTrue("music on turns sound off", game.musicOn && !game.soundOn && GameSettings.musicEnabled);
        int volume = game.volumeIndex;
        // Choosing row 1 again steps the volume through three levels and wraps, so from 2 it goes
        // back to 0.
        Phone.choose(1);
        assertEquals((volume + 1) % 3, game.volumeIndex);
        Phone.paint();
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(9));
        // Undoing both changes in memory first means the assertion can only pass if loadSave reads
        // back what leaving state 19 saved.
        game.musicOn = false;
        game.volumeIndex = volume;
        Phone.invoke(game, "loadSave");
        assertTrue("saved settings load back", game.musicOn && !game.soundOn && game.volumeIndex == (volume + 1) % 3);
        // Reset data: the second row clears progress.
        game.unlockedPictures = 3;
        // Row 1 of options opens confirm state 20, and its row 1 confirms the reset and returns to
        // state 9.
        Phone.choose(1);
        assertTrue(Phone.waitMenu(20));
        Phone.choose(1);
        assertTrue(Phone.waitMenu(9));
        assertEquals(0, game.unlockedPictures);
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(1));
    }

    public static void playMenu() {
        GameScreen game = Phone.game();
        Phone.choose(0);
        assertTrue(Phone.waitMenu(7));
        Phone.choose(1);
        // tutorialDone is still unset here, so row 1 shows notice 35 instead of the free battle
        // menu.
        assertTrue("free battle is locked", Phone.waitMenu(35));
        Phone.paint();
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(7));
        Phone.choose(2);
        assertTrue("gallery notice with nothing unlocked", Phone.waitMenu(16));
        Phone.paint();
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(7));
        // With pictures unlocked, the same row opens the gallery, state 26, instead of notice 16.
        game.unlockedPictures = 2;
        Phone.choose(2);
        assertTrue("gallery", Phone.waitMenu(26));
        Phone.press(Phone.SELECT);
        Phone.paint();
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(7));
        // Setting the flag directly unlocks free battle without playing a stage, so row 1 now
        // opens state 15.
        game.tutorialDone = true;
        Phone.choose(1);
        assertTrue(Phone.waitMenu(15));
        Phone.choose(2);
        assertTrue("rank titles", Phone.waitMenu(25));
        Phone.press(Phone.DOWN);
        Phone.paint();
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(15));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(7));
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(1));
    }

    // Hiding the MIDlet raises the "press OK" overlay; OK takes it away.
    public static void pause() {
        GameScreen game = Phone.game();
        // hideNotify is called straight on the canvas; the overlay is checked with no frame
        // stepped.
        game.hideNotify();
        assertTrue(game.showingMessage);
        Phone.paint();
        Phone.press(Phone.SELECT);
        assertFalse(game.showingMessage);
        assertTrue(Phone.waitMenu(1));
    }

    // Back opens the quit confirm; yes ends the game's loop through quit().
    public static void quit() {
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(13));
        Phone.paint();
        Phone.choose(1);
        // State 9 is the state quit leads to, and exitRequested confirms the request reached
        // BaseCanvas.
        assertTrue(Phone.waitState(9));
        assertTrue(BaseCanvas.exitRequested);
        assertFalse("no link without the exit-and-link row", SplashScreen.adEnabled);
    }
}
