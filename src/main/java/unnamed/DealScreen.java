/*
 * Runs one landlord match as a phase machine that ActionScreen's tick and render drive each frame.
 * tick dispatches on phase: a scene plays through StoryPlayer until startRow builds the seats from
 * a LookupTable row, startMatch shows the versus rows, and deal builds the hands and starts
 * bidding or hands the bottom cards straight to a fixed landlord. takeBottom opens play, where
 * playTick and nextTurn pass the turn round the seats. They share turn, lastPlayer, the encoded
 * cards to beat in state, and the per-seat played cards. endHand takes HP, HAND_END deals again or
 * moves to RESULT, and finish records rewards and leaves through toMenu or plays the next scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The match (GameScreen state 11): a story stage plays each LookupTable row as a scene and then a
 * match, a free battle one match of the picked characters. A match is hands of landlord (deal,
 * bidding, turns) until a seat runs out of HP; seat 0 is the player, the seats before rowSplit
 * are the player's side.
 */
public final class DealScreen extends ActionScreen {

    // animateRows ends the versus rows by setting phase 0, so 0 is the deal
    static final int DEAL = 0, SCENE = 1, VERSUS = 2, BID = 3, PLAY = 4, HAND_END = 5, RESULT = 6;
    /**
     * Masks of BaseCanvas.keyState: FIRE is select, CONFIRM the left soft key and BACK the right
     * soft key.
     */
    private static final int FIRE = 32, LEFT = 16, RIGHT = 64, UP = 4, DOWN = 256, CONFIRM = 1048576, BACK = 2097152;
    /**
     * Seat layout: portrait x, y (bottom centre), table x, y, table anchor (0 left edge, 1 centre,
     * 2 right edge), card backs column x, y (centre). Three seats: the player, right, left; four:
     * the player, right, top, left.
     */
    private static final int[] ME = { 88, 0, 88, 96, 1, 0, 0 }, EAST = { 156, 62, 170, 96, 2, 134, 56 },
        NORTH = { 88, 62, 88, 66, 1, 110, 56 }, WEST = { 20, 62, 6, 96, 0, 42, 56 };
    /**
     * Indexed first by seats - 3 (row 0 for three seats, row 1 for four) and then by seat number;
     * render reads one int[] per seat from it.
     */
    private static final int[][][] SEATS = { { ME, EAST, WEST }, { ME, EAST, NORTH, WEST } };

    // cursor of the pause menu: 0 continue, 1 back to the menu
    public static int focusIndex;
    // the LookupTable row the finished scene leads to (set by StoryPlayer)
    public static int nextScene;
    /**
     * Non-null only while a scene plays or is about to; it is released and set to null once the
     * scene ends.
     */
    StoryPlayer story;
    /**
     * One hand per seat, indexed by seat and rebuilt on every deal.
     */
    RepeatMatcher[] hands;
    /**
     * Per seat: null while the seat has not acted since the table cleared, an empty array for a
     * pass, else the cards it put down.
     */
    Card[][] played;
    /**
     * Per seat: -1 not yet bid, 0 pass, 1 to 3 a bid.
     */
    int[] bids;
    int seats;
    int landlord;
    /**
     * Set by startRow from column 12; -1 means the landlord is bid for.
     */
    int fixedLandlord = -1;
    /**
     * The seat whose cards are in state; when the turn comes back to it, that seat leads.
     */
    int lastPlayer;
    /**
     * The top bid so far; 0 while every bid has been a pass.
     */
    int highest;
    /**
     * The player's bid choice, 0 (pass) to 3, moved past values that cannot top highest.
     */
    int bidCursor;
    /**
     * Index into the game's texts; it shows while messageTimer is above 0.
     */
    int message;
    int messageTimer;
    boolean paused;
    /**
     * Set when RESULT starts: true when the first seat found at 0 HP is on the opposing side.
     */
    boolean won;

    // Story: the stage GameScreen.selectedStage, from its first scene.
    public DealScreen(final GameScreen game) {
        this.parentDisplay = game;
        this.stage = GameScreen.selectedStage;
        // Starts at the stage's first row; phase SCENE makes tick run this player before any
        // match.
        this.story = new StoryPlayer(game, "" + this.stage, firstSceneIndex());
        this.phase = SCENE;
    }

    // Free battle: the picks with their own HP, the first is the player.
    public DealScreen(final GameScreen game, final Creature[] picks) {
        this.parentDisplay = game;
        // round -1 marks a free battle; finish and toMenu branch on round < 0.
        this.round = -1;
        // A side of 1 puts only the player on its side, so every other pick is an opponent.
        this.startMatch(picks, 1);
    }

    public static boolean isRegistered() {
        return Startup.readCounter(1) == 1;
    }

    // The first LookupTable row (scene number) of the stage GameScreen.selectedStage.
    public static int firstSceneIndex() {
        for (int r = 0; r < LookupTable.table.length; ++r) {
            if (LookupTable.table[r][0] == GameScreen.selectedStage) {
                return r;
            }
        }
        // A stage with no row falls back to row 0.
        return 0;
    }

    // The pause: GameScreen.onPause calls it, and back where it has no other use.
    public final void update() {
        // tick and render check paused first, so the match freezes until pauseTick clears it;
        // focusIndex 0 preselects continue.
        this.paused = true;
        focusIndex = 0;
    }

    public final void release() {
        // story is null once its scene has ended, so only a live player is released.
        if (this.story != null) {
            this.story.release();
        }
        super.release();
    }

    // The row's match: the player, the partners (columns 6-8), then the opponents (3-5), with the
    // HP of columns 9-11 in column order.
    private void startRow(final int r) {
        // round is stored here so finish knows which row ended. Column 2 gives the seat count.
        final byte[] t = LookupTable.table[this.round = r];
        final Creature[] c = new Creature[t[2]];
        c[0] = this.parentDisplay.gameData;
        c[0].restoreHp();
        // side counts the player plus each partner present in columns 6-8, so opponents fill seats
        // from side upward.
        int side = 1;
        for (int k = 6; k < 9; ++k) {
            if (t[k] != -1) {
                ++side;
            }
        }
        int partner = 1;
        int other = side;
        // hp advances only on present characters, so HP values pair with the non-empty columns in
        // column order. Example: columns 3-5 = 7, -1, 9 and column 6 = 4 give opponents 7 and 9 HP
        // t[9] and t[10], and partner 4 HP t[11].
        int hp = 9;
        for (int k = 3; k < 9; ++k) {
            if (t[k] != -1) {
                c[k < 6 ? other++ : partner++] = new Creature(t[k], t[hp++]);
            }
        }
        // column 12: the landlord of every hand (0 the player, else a character), -1 bid
        this.fixedLandlord = -1;
        // The loop is skipped when column 12 is -1. It scans from the last seat down, so when
        // several seats match, the lowest matching seat is kept.
        for (int s = c.length - 1; s >= 0 && t[12] != -1; --s) {
            if (c[s].getSpecies() == Utils.normalizeCode(t[12])) {
                this.fixedLandlord = s;
            }
        }
        this.startMatch(c, side);
    }

    private void startMatch(final Creature[] c, final int side) {
        // credits restarts at 0 and sums the score of every hand in the match; finish turns it
        // into rewards.
        this.items = c;
        this.player = c[0];
        this.seats = c.length;
        this.rowSplit = side;
        this.credits = 0;
        this.nameFont = this.parentDisplay.fonts[3];
        this.rebuildIcons(false);
        // VERSUS runs the intro rows; they end in DEAL, which deals the first hand.
        this.phase = VERSUS;
        GameScreen.notifyStateChange(1, true);
    }

    // One deck for three seats (17 each, 3 bottom), two for four (25 each, 8 bottom).
    private void deal() {
        final int decks = this.seats - 2;
        this.shuffler = new Shuffler(decks, this.seats, decks == 1 ? 3 : 8);
        // Every hand of a deal shares one analyzer: HandEncoder for three seats and HandEvaluator
        // for four.
        final HandAnalyzer analyzer = decks == 1 ? new HandEncoder() : new HandEvaluator();
        // Card i is built from its index, so two decks give cards 0 to 107.
        this.deck = new Card[54 * decks];
        for (int i = 0; i < this.deck.length; ++i) {
            this.deck[i] = new Card(i);
        }
        // The empty exclusion list shuffles the whole deck.
        this.shuffler.shuffleExcept(this.deck, new int[0], 0);
        this.hands = new RepeatMatcher[this.seats];
        for (int s = 0; s < this.seats; ++s) {
            // Seat s takes handSize consecutive cards from s * handSize. Example: with three
            // seats, 17 * 3 = 51 cards, which leaves the last 3 as the bottom; with four, 25 * 4 =
            // 100 leaves 8.
            this.hands[s] = new RepeatMatcher(this.deck, s * Shuffler.handSize, Shuffler.handSize, s, analyzer, this.items[s]);
        }
        // listItems keeps the bottom cards for the face-up row drawn once the landlord is known.
        this.listItems = new Card[Shuffler.bottomCards];
        System.arraycopy(this.deck, this.deck.length - Shuffler.bottomCards, this.listItems, 0, Shuffler.bottomCards);
        // One raise flag per card of the player's hand, 0 or 1; playTick sums them.
        this.slotFlags = new int[Shuffler.handSize];
        this.cursorIndex = 0;
        this.played = new Card[this.seats][];
        this.bids = new int[this.seats];
        Utils.fill(this.bids, -1);
        this.highest = 0;
        this.bidCursor = 0;
        this.landlord = -1;
        this.score = 0;
        this.baseScore = 0;
        // A fixed landlord skips bidding, and the base score is 3, the top bid.
        if (this.fixedLandlord != -1) {
            this.takeBottom(this.fixedLandlord, 3);
        }
        else {
            this.phase = BID;
            // Bidding starts at a random seat and goes round once.
            this.setTurn(Utils.randomBelow(this.seats));
        }
    }

    private void setTurn(final int seat) {
        this.turn = this.selectedSlot = seat;
        // timer restarts the computer seats' 12-tick wait for the new turn.
        this.timer = 0;
        this.resetTimeLimit();
        this.lastTick = System.currentTimeMillis();
    }

    private void say(final int text) {
        this.message = text;
        this.messageTimer = 30;
    }

    public final void tick() {
        if (this.messageTimer > 0) {
            --this.messageTimer;
        }
        // A bomb sets counter to 1; it then climbs once per tick and drops back to 0 after 12, so
        // render shows the countdown for 12 ticks.
        if (this.counter > 0 && ++this.counter > 12) {
            this.counter = 0;
        }
        if (this.paused) {
            this.pauseTick();
            return;
        }
        // back opens the pause, except where the player passes with it
        if (BaseCanvas.isKeyPressed(BACK) && this.phase >= BID && this.phase <= HAND_END
                && !(this.turn == 0 && (this.phase == BID || this.phase == PLAY && this.lastPlayer != 0))) {
            this.update();
            return;
        }
        switch (this.phase) {
            case SCENE:
                // The value 10 from update marks the scene's end; StoryPlayer has set nextScene to
                // the row whose match follows.
                if (this.story.update() == 10) {
                    this.story.release();
                    this.story = null;
                    this.startRow(nextScene);
                }
                break;
            case VERSUS:
                // the rows end by setting phase 0: deal at once
                this.animateRows();
                if (this.phase != DEAL) {
                    break;
                }
            case DEAL:
                this.deal();
                break;
            case BID:
                this.bidTick();
                break;
            case PLAY:
                this.playTick();
                break;
            case HAND_END:
                // The next hand is dealt after 60 ticks, or on a key press after 10. Phase is set
                // to DEAL first and replaced by RESULT only when a seat has reached 0 HP.
                if (++this.timer > 60 || this.timer > 10 && BaseCanvas.isKeyPressed(FIRE | CONFIRM)) {
                    this.phase = DEAL;
                    for (int s = 0; s < this.seats; ++s) {
                        if (this.items[s].getHp() == 0) {
                            // the match ends with the first seat at 0 HP
                            this.won = s >= this.rowSplit;
                            this.phase = RESULT;
                            this.timer = 0;
                            break;
                        }
                    }
                }
                break;
            case RESULT:
                // Key presses are ignored for the first 20 ticks, while the result slide moves in.
                if (++this.timer > 20 && BaseCanvas.isKeyPressed(FIRE | CONFIRM)) {
                    this.finish();
                }
                break;
        }
    }

    private void pauseTick() {
        if (BaseCanvas.isKeyPressed(UP | DOWN)) {
            // The pause menu has two options, so up and down both toggle the cursor.
            focusIndex ^= 1;
        }
        else if (BaseCanvas.isKeyPressed(BACK) || BaseCanvas.isKeyPressed(FIRE | CONFIRM) && focusIndex == 0) {
            this.paused = false;
            // lastTick is restamped as setTurn does, so the timing resumes from now rather than
            // from before the pause.
            this.lastTick = System.currentTimeMillis();
        }
        else if (BaseCanvas.isKeyPressed(FIRE | CONFIRM)) {
            this.toMenu();
        }
    }

    // Each seat bids once, from a random seat: 0 passes, a bid must top the highest; 3 ends it.
    private void bidTick() {
        // -1 means no bid this tick, and the method returns early.
        int bid = -1;
        if (this.turn != 0) {
            if (++this.timer > 12) {
                // A computer seat waits 12 ticks and then asks its hand for a bid against highest.
                bid = this.hands[this.turn].pickBid(this.highest);
            }
        }
        else {
            // Right steps +1 and left steps +3, which is -1 modulo 4.
            final int d = BaseCanvas.isKeyPressed(RIGHT) ? 1 : BaseCanvas.isKeyPressed(LEFT) ? 3 : 0;
            if (d != 0) {
                // Skips values 1 to highest that could not top the bid; 0 ends the loop, so it
                // terminates. Example: highest 2, cursor 0, right goes 1 (skipped), 2 (skipped),
                // 3; left from 3 goes 2, 1, both skipped, to 0.
                do {
                    this.bidCursor = (this.bidCursor + d) % 4;
                } while (this.bidCursor != 0 && this.bidCursor <= this.highest);
            }
            this.countDown();
            if (BaseCanvas.isKeyPressed(FIRE | CONFIRM)) {
                bid = this.bidCursor;
            }
            else if (BaseCanvas.isKeyPressed(BACK) || this.timeLeft == 0) {
                bid = 0;
            }
        }
        if (bid == -1) {
            return;
        }
        // A bid that does not top highest, including one from pickBid, is a pass; a 0 stays 0.
        if (bid <= this.highest) {
            bid = 0;
        }
        this.bids[this.turn] = bid;
        GameScreen.playSound(2, false);
        this.highest = Math.max(bid, this.highest);
        int done = 0;
        int top = 0;
        // done counts the seats that have bid. Bids must exceed highest, so when highest is above
        // 0 only the seat that made it holds it, and top is that seat.
        for (int s = 0; s < this.seats; ++s) {
            if (this.bids[s] != -1) {
                ++done;
            }
            if (this.bids[s] == this.highest) {
                top = s;
            }
        }
        // A 3 ends bidding at once, since nothing can top it.
        if (bid == 3 || done == this.seats) {
            if (this.highest == 0) {
                // all passed: deal again
                this.say(328);
                this.phase = DEAL;
            }
            else {
                this.takeBottom(top, this.highest);
            }
        }
        else {
            this.setTurn((this.turn + 1) % this.seats);
            // The next seat's choice starts at pass.
            this.bidCursor = 0;
        }
    }

    // The landlord takes the bottom cards and leads; the bid is the base score.
    private void takeBottom(final int seat, final int bid) {
        this.landlord = seat;
        this.baseScore = this.score = bid;
        this.clearCounter(7);
        this.clearCounter(8);
        // The landlord's hand gains the bottom cards, the last bottomCards of the deck.
        this.hands[seat].addRange(this.deck, this.deck.length - Shuffler.bottomCards, Shuffler.bottomCards);
        // The player may be the landlord, whose hand just grew, so the flags are resized to the
        // new hand size.
        this.slotFlags = new int[this.hands[0].getSize()];
        this.state = createDefaultState();
        // lastPlayer equal to turn makes playTick treat the landlord's first turn as a lead.
        this.lastPlayer = seat;
        this.phase = PLAY;
        this.setTurn(seat);
    }

    // 0 when the cards may be played on the table, else the text of the refusal.
    private int refusal(final Card[] cards) {
        // The current turn's hand encodes the cards. An ILLEGAL first byte refuses with text 326;
        // a legal set that does not beat state refuses with 327.
        final byte[] code = this.hands[this.turn].encodeItems(cards);
        if (code[0] == HandEncoder.ILLEGAL) {
            return 326;
        }
        return HandAnalyzer.beats(code, this.state) ? 0 : 327;
    }

    private void playTick() {
        final boolean lead = this.lastPlayer == this.turn;
        final RepeatMatcher hand = this.hands[this.turn];
        Card[] cards = null;
        if (this.turn != 0) {
            if (++this.timer < 12) {
                return;
            }
            // fewest is the smallest hand on the other side: for the landlord, the smallest farmer
            // hand; for a farmer, the landlord's. Example: four seats, landlord 2, turn 1 gives
            // counts[2].
            final int[] counts = new int[this.seats];
            int fewest = 99;
            for (int s = 0; s < this.seats; ++s) {
                counts[s] = this.hands[s].getSize();
                if ((s == this.landlord) != (this.turn == this.landlord)) {
                    fewest = Math.min(fewest, counts[s]);
                }
            }
            // The computer's choice is kept only when refusal allows it; otherwise cards stays
            // null and the seat passes, or plays one card when leading.
            if (hand.tryPattern(this.state, this.turn, this.lastPlayer, this.landlord, fewest, counts) && this.refusal(hand.savedItems) == 0) {
                cards = hand.savedItems;
            }
        }
        else {
            final int size = hand.getSize();
            if (BaseCanvas.isKeyPressed(CONFIRM)) {
                int raised = 0;
                // Flags are 0 or 1, so their sum is the number of raised cards.
                for (int i = 0; i < size; ++i) {
                    raised += this.slotFlags[i];
                }
                cards = new Card[raised];
                for (int i = 0, j = 0; i < size; ++i) {
                    if (this.slotFlags[i] == 1) {
                        cards[j++] = hand.items[i];
                    }
                }
                final int why = this.refusal(cards);
                // A refused play shows the reason and keeps the turn, with the raised cards
                // unchanged.
                if (why != 0) {
                    this.say(why);
                    return;
                }
            }
            else if (!BaseCanvas.isKeyPressed(BACK)) {
                if (BaseCanvas.isKeyPressed(LEFT)) {
                    // Adding size - 1 instead of subtracting 1 keeps the index non-negative.
                    // Example: size 17, cursor 0 gives 16.
                    this.cursorIndex = (this.cursorIndex + size - 1) % size;
                }
                else if (BaseCanvas.isKeyPressed(RIGHT)) {
                    this.cursorIndex = (this.cursorIndex + 1) % size;
                }
                else if (BaseCanvas.isKeyPressed(FIRE)) {
                    this.slotFlags[this.cursorIndex] ^= 1;
                }
                // out of time: pass, or play the lowest card when leading
                this.countDown();
                // While time remains, the turn waits for another key.
                if (this.timeLeft > 0) {
                    return;
                }
            }
        }
        // a seat that has nothing to play passes, or plays its lowest card when it leads
        if (cards == null && lead) {
            cards = new Card[] { hand.getLast() };
        }
        if (cards == null) {
            // The empty array is the pass marker that render labels.
            this.played[this.turn] = new Card[0];
            this.nextTurn();
            return;
        }
        hand.removeCards(cards);
        this.played[this.turn] = cards;
        // The played cards become the set every later seat must beat until the table clears.
        this.state = hand.encodeItems(cards);
        this.lastPlayer = this.turn;
        this.applyBonus();
        if (this.state[0] == HandEncoder.BOMB_4 || this.state[0] == HandEncoder.BOMB_17) {
            this.counter = 1;
        }
        if (this.turn == 0) {
            // The hand shrank, so the raise flags are rebuilt and the cursor restarts at the first
            // card.
            this.slotFlags = new int[hand.getSize()];
            this.cursorIndex = 0;
        }
        if (hand.isEmpty()) {
            this.endHand();
        }
        else {
            this.nextTurn();
        }
    }

    private void nextTurn() {
        final int s = (this.turn + 1) % this.seats;
        // Clearing the next seat's last cards removes what it showed on its previous turn.
        this.played[s] = null;
        // Reaching lastPlayer again means every other seat passed since it played.
        if (s == this.lastPlayer) {
            // all others passed: the table clears and the seat leads
            this.state = createDefaultState();
            this.played = new Card[this.seats][];
        }
        this.setTurn(s);
    }

    // The side that emptied a hand first wins it; every seat of the other side loses the score in HP.
    private void endHand() {
        final boolean lordWon = this.turn == this.landlord;
        for (int s = 0; s < this.seats; ++s) {
            // If the landlord won, each other seat loses the score; otherwise only the landlord
            // does. Example: score 3, a farmer empties first, and the landlord loses 3 HP.
            if ((s == this.landlord) != lordWon) {
                this.items[s].changeHp(-this.score);
            }
        }
        // Every hand adds its score to credits, whichever side won.
        this.credits += this.score;
        this.say(lordWon ? 337 : 338);
        this.phase = HAND_END;
        this.timer = 0;
        this.selectedSlot = -1;
    }

    private void finish() {
        final GameScreen game = this.parentDisplay;
        final byte[][] t = LookupTable.table;
        if (this.round < 0) {
            // free battle: the winners' characters gain rank points
            for (int s = 0; s < this.seats; ++s) {
                // In a free battle rowSplit is 1. A win credits only seat 0's character; a loss
                // credits every other seat's. Example: credits 5 adds 50 per credited character.
                if ((s == 0) == this.won) {
                    game.seatScores[this.items[s].getSpecies()] += this.credits * 10;
                }
            }
            game.saveGame();
        }
        else if (this.won && this.round + 1 < t.length && t[this.round + 1][0] == this.stage) {
            this.story = new StoryPlayer(game, "" + this.stage, this.round + 1);
            this.phase = SCENE;
            return;
        }
        else if (this.won) {
            // the stage is cleared; its rewards come with the first clear
            final boolean first = this.stage == GameScreen.clearedStages;
            if (first) {
                ++GameScreen.clearedStages;
            }
            // Rewards cover every row of the stage up to the last one played: columns 18-22 mark
            // seats ready on every clear, while columns 13-14 (bag items) and 16 (a picture) count
            // only on the first clear.
            for (int r = firstSceneIndex(); r <= this.round; ++r) {
                for (int k = 18; k < 23; ++k) {
                    if (t[r][k] != -1) {
                        game.seatReady[t[r][k]] = true;
                    }
                }
                for (int k = 13; k < 15 && first; ++k) {
                    if (t[r][k] != -1) {
                        game.gameData.addToBag(new byte[] { t[r][k] });
                    }
                }
                if (first && t[r][16] != -1) {
                    ++game.unlockedPictures;
                }
            }
            game.tutorialDone = true;
            game.gameData.gainExp(this.credits * 10);
            game.saveGame();
        }
        // A lost story match reaches here with no reward and no save.
        this.toMenu();
    }

    // Story: back to stage select; free battle: back to its menu.
    private void toMenu() {
        final GameScreen game = this.parentDisplay;
        game.changeState(5, 2);
        // round < 0 marks a free battle, as set by the free-battle constructor.
        if (this.round < 0) {
            game.menu.setState(15);
        }
        else {
            game.menu.openStageSelect();
        }
    }

    public final void render(final Graphics g) {
        // The pause screen replaces the whole match picture; the focused option is drawn in a
        // different colour.
        if (this.paused) {
            DrawUtil.fillScreen(g, 0);
            DrawUtil.drawOutlinedText(g, this.parentDisplay.texts[336], this.centerX, 80, 33, 16777215, 0);
            for (int i = 0; i < 2; ++i) {
                DrawUtil.drawSmallString(g, this.parentDisplay.texts[332 + i], this.centerX, 110 + i * 20, 33, i == focusIndex ? 16763904 : 16777215);
            }
            return;
        }
        if (this.phase == SCENE) {
            this.story.render(g);
            return;
        }
        DrawUtil.fillScreen(g, 1989170);
        this.parentDisplay.drawCorners(g);
        if (this.phase == VERSUS) {
            // Left icons slide in from the left edge by rowScroll, and the alternate icons are
            // drawn at the mirrored x from the right edge.
            for (int k = 0; k < this.rowIcons.length; ++k) {
                DrawUtil.drawImage(g, this.rowIcons[k], this.rowScroll[k] + 60, this.rowTargets[k], 40);
            }
            for (int k = 0; k < this.altIcons.length; ++k) {
                DrawUtil.drawImageAnchored(g, this.altIcons[k], BaseCanvas.screenWidth - 60 - this.rowScroll[k], this.altTargets[k], 36, 8192);
            }
            DrawUtil.drawOutlinedText(g, "VS", this.centerX, 80, 33, 16776960, 0);
            return;
        }
        final String[] texts = this.parentDisplay.texts;
        this.drawCounterBox(g, 2, 2, this.score, this.baseScore, this.landlord != -1);
        // the bottom cards: face down until the landlord takes them
        if (this.landlord == -1) {
            this.drawBackRow(g, Shuffler.bottomCards, 120, 2, 0, 20, 80, 8);
        }
        else {
            this.drawList(g, Shuffler.bottomCards, 120, 2, 8);
        }
        for (int s = 0; s < this.seats; ++s) {
            final int[] p = SEATS[this.seats - 3][s];
            // Seat 0's portrait, name and HP are not drawn in this loop; they are drawn below,
            // under the player's hand.
            if (s != 0) {
                this.drawItem(g, p[0], p[1], s, true, false);
                this.drawName(g, this.items[s].getSpecies(), p[0], p[1] + 2);
                this.drawNumber(g, this.items[s].getHp(), p[0], p[1] + 14, 1, s >= this.rowSplit);
                this.drawBackColumn(g, this.hands[s].getSize(), p[5], p[6], 0, 3, 1, 44, 3);
            }
            if (s == this.landlord) {
                DrawUtil.drawOutlinedText(g, texts[329], s == 0 ? 16 : p[0], s == 0 ? 118 : p[1] + 36, 33, 16763904, 0);
            }
            if (this.phase == BID && this.bids[s] != -1) {
                this.drawBidBubble(g, s, this.bids[s]);
            }
            // the cards on the table; at the end of a hand the computer seats show what they held
            final Card[] c = this.phase == HAND_END && s != 0 ? this.hands[s].items : this.played[s];
            // An empty array is a pass and shows text 325 instead of cards.
            if (c != null && c.length == 0) {
                DrawUtil.drawOutlinedText(g, texts[325], p[2], p[3] + 20, 33, 16777215, 0);
            }
            else if (c != null) {
                // Cards sit 9 pixels apart up to 12; longer runs are squeezed into about 120.
                // Example: 20 cards give a step of 6.
                final int step = c.length > 12 ? 120 / c.length : 9;
                // The anchor picks the run's left edge: 0 starts at table x, 1 centres the run
                // width (n - 1) * step + 20 on it, and 2 ends there. Example: 5 cards centred give
                // width 56 and x = p[2] - 28.
                final int x = p[2] - (p[4] == 0 ? 0 : p[4] == 1 ? ((c.length - 1) * step + 20) / 2 : (c.length - 1) * step + 20);
                for (int i = 0; i < c.length; ++i) {
                    this.drawSlot(g, c[i], x + i * step, p[3]);
                }
            }
        }
        // Bidding or playing is the player's only while it is their turn; cards are selectable
        // only in PLAY.
        final boolean mine = this.turn == 0 && (this.phase == BID || this.phase == PLAY);
        this.drawSlotGrid(g, this.hands[0].items, 88, 152, 13, 12, 6, 12, mine && this.phase == PLAY, this.slotFlags);
        this.drawMpBar(g, this.player.equipped, 23);
        this.drawName(g, this.player.getSpecies(), this.centerX - 14, 208);
        this.drawNumber(g, this.player.getHp(), this.centerX + 14, 208, 0, false);
        if (mine) {
            // timeLeft is in milliseconds, so dividing by 1000 shows whole seconds.
            this.drawNumber(g, this.timeLeft / 1000, this.centerX, 80, 1, true);
            if (this.phase == BID) {
                this.drawBidBubble(g, 0, this.bidCursor);
                // Texts 321 to 324 name the bid choices 0 to 3.
                DrawUtil.drawOutlinedText(g, "< " + texts[321 + this.bidCursor] + " >", this.centerX, 136, 33, 16777215, 0);
            }
            DrawUtil.drawSmallString(g, texts[this.phase == BID ? 335 : 334], 1, BaseCanvas.screenHeight - 1, 36, 16777215);
        }
        if (this.phase >= BID && this.phase <= HAND_END) {
            // The right soft key label follows tick's back rule: 336 when back pauses (not the
            // player's turn, or the player leads), 321 during the player's bid, 325 when it passes
            // in play.
            DrawUtil.drawSmallString(g, texts[!mine ? 336 : this.phase == BID ? 321 : this.lastPlayer == 0 ? 336 : 325], BaseCanvas.screenWidth - 1, BaseCanvas.screenHeight - 1, 40, 16777215);
        }
        if (this.messageTimer > 0) {
            DrawUtil.drawOutlinedText(g, texts[this.message], this.centerX, 124, 33, 16777215, 0);
        }
        if (this.counter > 0) {
            this.drawCountdown(g, this.counter, true);
        }
        if (this.phase == RESULT) {
            // Image 38 slides in for a win and 39 for a loss; the result text follows once the
            // slide has run 17 ticks.
            this.drawSlide(g, this.images[this.won ? 38 : 39], this.timer, true);
            if (this.timer > 17) {
                DrawUtil.drawOutlinedText(g, texts[this.won ? 330 : 331], this.centerX, this.centerY + 24, 33, 16763904, 0);
            }
        }
    }
}
