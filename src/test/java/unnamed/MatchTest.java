package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The match (DealScreen). The game's loop is stopped while a test runs: each step sets the keys
 * pressed this frame, runs one update and paints, so the match is driven frame by frame.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {
    /**
     * Bit masks for BaseCanvas.keyState. step holds them for one frame only, because the next step
     * overwrites the state.
     */
    static final int FIRE = 32, LEFT = 16, RIGHT = 64, UP = 4, DOWN = 256, CONFIRM = 1048576, BACK = 2097152;

    /**
     * The letter prefixes order the scenarios under NAME_ASCENDING. Each scenario ends by
     * restarting the loop from the menu the next one starts from.
     */
    @Test public void a_storyWin() throws Throwable { Phone.run(MatchTest.class, "storyWin"); }
    @Test public void b_storyLoss() throws Throwable { Phone.run(MatchTest.class, "storyLoss"); }
    @Test public void c_bidding() throws Throwable { Phone.run(MatchTest.class, "bidding"); }
    @Test public void d_turns() throws Throwable { Phone.run(MatchTest.class, "turns"); }
    @Test public void e_freeBattle() throws Throwable { Phone.run(MatchTest.class, "freeBattle"); }

    static void step(int keys) {
        // Keys are set before the update reads them, and painting shows the updated frame.
        BaseCanvas.keyState = keys;
        Phone.game().update();
        Phone.paint();
    }

    static DealScreen match() {
        return (DealScreen) Phone.game().playScreen;
    }

    // Steps until the match reaches the phase (the loading and the scene included).
    static DealScreen until(int phase) {
        // match() is read only once the game is in state 11, the state stage() opens. The
        // 5000-frame cap turns a stuck match into a failed assert rather than a hang.
        for (int i = 0; i < 5000 && !(GameScreen.state == 11 && match().phase == phase); i++) {
            step(0);
        }
        assertEquals(phase, match().phase);
        return match();
    }

    static void toMenu(int menuState) {
        // Waiting for transitionState 0 lets the next keys reach a settled menu. 300 frames cap
        // the wait.
        for (int i = 0; i < 300 && !(GameScreen.state == 5 && Phone.menuState() == menuState && Phone.game().menu.transitionState == 0); i++) {
            step(0);
        }
        assertEquals(menuState, Phone.menuState());
    }

    // Waits for the menu, then stops the loop.
    static void own() {
        if (GameScreen.state <= 2) {
            Phone.toMainMenu(Phone.SOFT_RIGHT);
        }
        Phone.waitState(5);
        // With the loop stopped, only step advances frames.
        Phone.game().stop();
        Phone.frames(3);
    }

    // From the menu, stops the loop and opens the stage the way stage select does; ends at the versus rows.
    static DealScreen stage(int stage) {
        own();
        // -1 stands for no loaded progress, so the data is reset and the stage count set to 0
        // before a stage opens.
        if (GameScreen.clearedStages == -1) {
            Phone.game().resetData();
            GameScreen.clearedStages = 0;
        }
        GameScreen.selectedStage = stage;
        Phone.game().changeState(11, 1);
        until(DealScreen.SCENE);
        // BACK leaves the scene.
        step(BACK);
        return until(DealScreen.VERSUS);
    }

    // The player's hand becomes these cards (high to low).
    static void give(DealScreen d, int seat, int[] ids) {
        d.hands[seat].items = new Card[ids.length];
        for (int i = 0; i < ids.length; i++) {
            d.hands[seat].items[i] = new Card(ids[i]);
        }
        d.hands[seat].rebuild();
        // slotFlags always follows seat 0's hand, whichever seat is given.
        d.slotFlags = new int[d.hands[0].getSize()];
    }

    // Stage 0 from its scene to the saved result: the player is landlord and ends the hand with a
    // rocket, which multiplies the bid 3 by 4; both opponents lose 12 HP (8 and 12), the stage is cleared.
    public static void storyWin() {
        DealScreen d = stage(0);
        // Set before the match reaches PLAY, so the player becomes landlord.
        d.fixedLandlord = 0;
        d = until(DealScreen.PLAY);
        // 17 dealt cards plus 3 bottom cards.
        assertEquals(20, d.hands[0].getSize());
        assertEquals(0, d.turn);
        give(d, 0, new int[] {53, 52});
        // Selects the first card, moves right, selects the second, then confirms.
        step(FIRE);
        step(RIGHT);
        step(FIRE);
        step(CONFIRM);
        assertEquals(12, d.score);
        assertTrue("bomb shown", d.counter > 0);
        assertEquals(0, d.items[1].getHp());
        assertEquals(0, d.items[2].getHp());
        assertEquals(16, d.items[0].getHp());
        until(DealScreen.RESULT);
        assertTrue(d.won);
        for (int i = 0; i < 25; i++) {
            step(0);
        }
        step(FIRE);
        toMenu(22);
        GameScreen game = Phone.game();
        assertEquals(1, GameScreen.clearedStages);
        assertTrue(game.seatReady[6] && game.seatReady[7] && game.tutorialDone);
        assertEquals(1, game.unlockedPictures);
        assertEquals(1, game.gameData.bag.length);
        // the progress is saved: a restart's load reads it back
        GameScreen.clearedStages = -1;
        game.seatReady[6] = false;
        Phone.invoke(game, "loadSave");
        assertEquals(1, GameScreen.clearedStages);
        assertTrue(game.seatReady[6]);
        // Restarts the loop that own() stopped, for the next scenario.
        game.start();
    }

    // The opponent landlord leads its last card: the farmers lose 3 HP, the player and the other
    // farmer fall to 0 in that hand and the player's fall decides: the match is lost and stage
    // select comes back without rewards. The pause continues or leaves.
    public static void storyLoss() {
        DealScreen d = stage(0);
        d.fixedLandlord = 2;
        d.items[0].changeHp(-13);
        // Seat 1 gets exactly the 3 HP the hand takes.
        d.items[1].changeHp(3 - d.items[1].getHp());
        d.update();
        // DOWN focuses the second pause row. UP and FIRE then take the first, which continues.
        step(DOWN);
        assertEquals(1, DealScreen.focusIndex);
        step(UP);
        step(FIRE);
        assertFalse(d.paused);
        d = until(DealScreen.PLAY);
        // The landlord's single card ends the hand on its lead.
        give(d, 2, new int[] {0});
        until(DealScreen.RESULT);
        assertFalse(d.won);
        assertEquals(0, d.items[0].getHp());
        assertEquals(0, d.items[1].getHp());
        for (int i = 0; i < 25; i++) {
            step(0);
        }
        step(CONFIRM);
        toMenu(22);
        assertEquals(1, GameScreen.clearedStages);
        assertEquals(1, Phone.game().unlockedPictures);
        Phone.game().start();
    }

    // Each seat bids once; the highest bid is landlord with the bottom cards and is the base
    // score; when all pass the cards are dealt again.
    public static void bidding() {
        boolean redealt = false, taken = false;
        stage(0);
        // In even rounds the computer seats are weakened and the player passes, so all may pass.
        // In odd rounds the player opens at 1. The 60-deal cap fails the test if either outcome
        // never comes.
        for (int i = 0; i < 60 && !(redealt && taken); i++) {
            DealScreen d = until(DealScreen.BID);
            for (int s = 1; s < 3 && i % 2 == 0; s++) {
                // weak computer seats, so that all may pass
                d.hands[s].strong = d.hands[s].hasTriple = d.hands[s].hasFull = false;
                d.hands[s].variant = 10;
            }
            while (d.phase == DealScreen.BID) {
                if (d.turn != 0) {
                    step(0);
                } else if (i % 2 == 1 && d.highest == 0) {
                    step(RIGHT);
                    step(CONFIRM);
                    assertEquals(1, d.bids[0]);
                } else {
                    step(BACK);
                    assertEquals(0, d.bids[0]);
                }
            }
            int top = Math.max(d.bids[0], Math.max(d.bids[1], d.bids[2]));
            if (d.phase == DealScreen.DEAL) {
                assertEquals(0, top);
                assertEquals(328, d.message);
                redealt = true;
            } else {
                assertEquals(top, d.bids[d.landlord]);
                assertEquals(top, d.baseScore);
                for (int s = 0; s < 3; s++) {
                    assertEquals(s == d.landlord ? 20 : 17, d.hands[s].getSize());
                }
                taken |= d.landlord != 0;
                d.items[0].restoreHp();
                // Back to DEAL, so the next round deals again without playing this one.
                d.phase = DealScreen.DEAL;
            }
        }
        assertTrue(redealt && taken);
        Phone.game().changeState(5, 2);
        Phone.game().start();
    }

    // Turn order, legality, passing, a new lead after all pass, and the time limit.
    public static void turns() {
        DealScreen d = stage(0);
        d.fixedLandlord = 0;
        d = until(DealScreen.PLAY);
        give(d, 0, new int[] {47, 44, 5, 4, 0});
        for (int k : new int[] {RIGHT, RIGHT, FIRE, RIGHT, RIGHT, FIRE, CONFIRM}) {
            step(k);
        }
        assertEquals("not a combination", 326, d.message);
        assertEquals(5, d.hands[0].getSize());
        for (int k : new int[] {FIRE, LEFT, FIRE, CONFIRM}) {
            step(k);
        }
        assertEquals("a pair of 4", 1, d.state[0]);
        assertEquals(3, d.hands[0].getSize());
        assertEquals(1, d.turn);
        until(DealScreen.PLAY);
        for (int i = 0; i < 100 && d.turn == 1; i++) {
            step(0);
        }
        assertEquals(2, d.turn);
        for (int i = 0; i < 100 && d.turn == 2; i++) {
            step(0);
        }
        assertEquals(0, d.turn);
        // an ace played by seat 1 lies on the table: the player's 3 is too weak
        d.state = new byte[] {0, 11, 1};
        d.lastPlayer = 1;
        d.slotFlags = new int[] {0, 0, 1};
        step(CONFIRM);
        assertEquals(327, d.message);
        step(BACK);
        assertEquals("all passed: seat 1 leads again", 120, d.state[0]);
        assertEquals(1, d.turn);
        for (int i = 0; i < 500 && d.turn != 0 && d.phase == DealScreen.PLAY; i++) {
            step(0);
        }
        // Runs only when play came back to the player as leader before the 500-frame cap.
        if (d.phase == DealScreen.PLAY && d.lastPlayer == 0) {
            // out of time when leading: the lowest card is played
            Card low = d.hands[0].getLast();
            int n = d.hands[0].getSize();
            d.timeLeft = 0;
            step(0);
            assertEquals(n - 1, d.hands[0].getSize());
            assertSame(low, d.played[0][0]);
        }
        // DOWN and FIRE take the pause's second row, which leaves to menu 22.
        d.update();
        step(DOWN);
        step(FIRE);
        toMenu(22);
        Phone.game().start();
    }

    // Four picks through the menu keys, the first is the player's; two decks, 25 cards each and 8
    // for the landlord; the player's win adds to the player's character's rank points and returns
    // to the free battle menu.
    public static void freeBattle() {
        own();
        GameScreen game = Phone.game();
        // These three seats must be ready for the picks below.
        game.seatReady[5] = game.seatReady[6] = game.seatReady[7] = true;
        int before = game.seatScores[0];
        game.menu.setState(15);
        toMenu(15);
        step(DOWN);
        step(FIRE);
        toMenu(24);
        // picks 0, 6 (a tab down), 7 (the next item), 5 (a tab up, the previous item)
        for (int k : new int[] {FIRE, DOWN, FIRE, LEFT, 0, 0, 0, FIRE, UP, RIGHT, 0, 0, 0, FIRE, FIRE}) {
            step(k);
        }
        DealScreen d = until(DealScreen.VERSUS);
        int[] picks = {0, 6, 7, 41};
        for (int s = 0; s < 4; s++) {
            assertEquals(picks[s], d.items[s].getId());
        }
        d.fixedLandlord = 0;
        for (int s = 1; s < 4; s++) {
            d.items[s].changeHp(3 - d.items[s].getHp());
        }
        d = until(DealScreen.PLAY);
        // 25 dealt cards plus 8 bottom cards.
        assertEquals(33, d.hands[0].getSize());
        assertEquals(25, d.hands[3].getSize());
        // A single card, so the player's lead ends the hand.
        give(d, 0, new int[] {7});
        step(FIRE);
        step(CONFIRM);
        until(DealScreen.RESULT);
        assertTrue(d.won);
        for (int i = 0; i < 25; i++) {
            step(0);
        }
        step(FIRE);
        toMenu(15);
        assertEquals(before + 30, game.seatScores[0]);
        Phone.game().start();
    }
}
