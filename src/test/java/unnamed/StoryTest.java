package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The story's way in: prologue, stage select, the story lists and the trial check. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
    /**
     * All four tests share one running game, and each starts where the previous one left off. The
     * a_ to d_ names fix their order, so one run alone does not start from the screen it expects.
     */
    @Test public void a_newStory() throws Throwable { Phone.run(StoryTest.class, "newStory"); }
    @Test public void b_storyLists() throws Throwable { Phone.run(StoryTest.class, "storyLists"); }
    @Test public void c_trial() throws Throwable { Phone.run(StoryTest.class, "trial"); }
    @Test public void d_exitAndLink() throws Throwable { Phone.run(StoryTest.class, "exitAndLink"); }

    // New game plays the prologue to its end and lands on stage select with the first stage open.
    public static void newStory() {
        Phone.toMainMenu(Phone.SOFT_RIGHT);
        // SOFT_RIGHT answered the sound question, and both sound flags must stay off.
        assertFalse("sound off after no", Phone.game().soundOn || GameSettings.soundEnabled);
        Phone.choose(0);
        Phone.waitMenu(7);
        Phone.choose(0);
        assertTrue(Phone.waitMenu(14));
        Phone.choose(0);
        assertTrue(Phone.waitMenu(23));
        // Pages through at most 100 times, and paints each page so that a paint which throws fails
        // the test.
        for (int i = 0; i < 100 && Phone.menuState() == 23; i++) {
            Phone.paint();
            Phone.press(Phone.SELECT);
        }
        assertTrue(Phone.waitMenu(22));
        assertEquals(0, GameScreen.clearedStages);
        Phone.paint();
        // The second stage is still locked.
        Phone.choose(1);
        // Selecting the locked stage must leave the menu on 22.
        Phone.frames(5);
        assertEquals(22, Phone.menuState());
        Phone.press(Phone.UP);
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(14));
    }

    // With progress the story offers continue and restart; restart asks before it starts over.
    public static void storyLists() {
        // This runs inside the host's loader, so it sets the running game's progress.
        GameScreen.clearedStages = 3;
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMenu(7);
        Phone.choose(0);
        assertTrue(Phone.waitMenu(14));
        Phone.paint();
        Phone.choose(1);
        assertTrue("restart question", Phone.waitMenu(3));
        Phone.paint();
        Phone.choose(0);
        assertTrue(Phone.waitMenu(14));
        // Row 0 of the question leaves the progress as it was.
        assertEquals(3, GameScreen.clearedStages);
    }

    // From the trial's second start, stage select asks for payment; declining or a failed payment goes back.
    public static void trial() {
        // Counter 0 at 2 marks the trial's second start. The value is also written to the record
        // store.
        Startup.writeCounter(0, 2);
        Phone.choose(0);
        assertTrue("payment prompt", Phone.waitMenu(38));
        Phone.frames(2);
        assertEquals(1, Startup.phase);
        Phone.paint();
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(14));
        Phone.choose(0);
        assertTrue(Phone.waitMenu(38));
        Phone.press(Phone.SOFT_LEFT);
        Phone.frames(2);
        // SOFT_LEFT confirms, and the stub's payment always fails, so the phase ends at 3.
        assertEquals("the payment fails", 3, Startup.phase);
        Phone.paint();
        Phone.press(Phone.SELECT);
        assertTrue(Phone.waitMenu(14));
        assertFalse(DealScreen.isRegistered());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMenu(7);
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitMenu(1));
    }

    // Exit and open link: yes ends the game with the link enabled.
    public static void exitAndLink() {
        Phone.choose(1);
        assertTrue(Phone.waitMenu(10));
        Phone.paint();
        Phone.choose(1);
        Phone.frames(3);
        assertTrue(SplashScreen.adEnabled && GameScreen.quitRequested);
    }
}
