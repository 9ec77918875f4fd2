package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

/**
 * The computer players' core: Model's split, the encoders' rules it relies on, and RepeatMatcher
 * driven as DealScreen drives a computer seat (one deck: three seats of 17; two decks: four of 25).
 */
public class ComputerPlayerTest
{
	/**
	 * n % VARIANTS.length cycles the 300 random hands through every listed variant.
	 */
	private static final int[] VARIANTS = { 0, 1, 2, 10, 11, 12, 20, 21, 22, 30, 31, 32, 40, 41, 42 };

	private static HandAnalyzer rules(int decks)
	{
		// The Shuffler itself is dropped. Building it sets the static settings this test reads
		// (handSize, bottomCards, seats) and Model reads (decks), so it must come before any split
		// or deal.
		new Shuffler(decks, decks == 1 ? 3 : 4, decks == 1 ? 3 : 8);
		return decks == 1 ? (HandAnalyzer) new HandEncoder() : new HandEvaluator();
	}

	private static Card[] deck(int decks, long seed)
	{
		Card[] deck = new Card[54 * decks];
		for (int i = 0; i < deck.length; i++)
		{
			deck[i] = new Card(i);
		}
		// Arrays.asList writes through to deck, so shuffling the list shuffles the array. The seed
		// makes each deck repeatable.
		Collections.shuffle(Arrays.asList(deck), new Random(seed));
		return deck;
	}

	// seat 1 holding cards of the given values; creature 1 has variant 0, 15 has 30
	private static RepeatMatcher seat1(HandAnalyzer rules, int creature, int decks, int... values)
	{
		Card[] deck = deck(decks, 0);
		int start = Shuffler.handSize;
		// Seat 1's cards start at handSize. Slots already filled are skipped, so a placed card is
		// never taken again. A rank with no card left keeps the slot's dealt card.
		for (int k = 0; k < values.length; k++)
		{
			for (int i = 0; i < deck.length; i++)
			{
				if ((i < start || i >= start + k) && deck[i].rank == values[k])
				{
					Shuffler.swap(deck, start + k, i);
					break;
				}
			}
		}
		return new RepeatMatcher(deck, start, Shuffler.handSize, 1, rules, new Creature(creature, 100));
	}

	private static int[] sorted(int[] values)
	{
		// Sorts a copy, so the argument keeps its order.
		return Utils.sortDescending(values.clone());
	}

	@Test
	public void splitCoversHandWithOwnTypes()
	{
		for (int decks = 1; decks <= 2; decks++)
		{
			HandAnalyzer rules = rules(decks);
			RepeatMatcher expander = seat1(rules, 1, decks);
			Random random = new Random(decks);
			for (int n = 0; n < 300; n++)
			{
				Card[] deck = deck(decks, random.nextLong());
				// Sizes run from a farmer's hand up to the landlord's with the bottom cards.
				int[] hand = new int[Shuffler.handSize + random.nextInt(Shuffler.bottomCards + 1)];
				for (int i = 0; i < hand.length; i++)
				{
					hand[i] = deck[i].rank;
				}
				hand = sorted(hand);
				Scorer scorer = new Scorer(hand, VARIANTS[n % VARIANTS.length]);
				int[] cards = new int[0];
				Vector candidates = scorer.getCandidates();
				for (int i = 0; i < candidates.size(); i++)
				{
					Option option = (Option) candidates.elementAt(i);
					int[] values = expander.valuesOf(option);
					// Each candidate's card values must encode back to its own type, value and
					// count.
					assertArrayEquals(new byte[] { (byte) option.type, (byte) option.value, (byte) option.count }, rules.encode(values));
					int[] more = Arrays.copyOf(cards, cards.length + values.length);
					System.arraycopy(values, 0, more, cards.length, values.length);
					cards = more;
				}
				// Together the candidates use every card of the hand exactly once.
				assertArrayEquals(hand, sorted(cards));
				assertTrue(scorer.score() > Solver.floorScore);
			}
		}
	}

	@Test
	public void splitKeepsRocketsAndBombsAndJoinsKickers()
	{
		rules(1);
		assertEquals("[8, 7, 9, 13]", types(16, 15, 13, 13, 13, 13, 11, 11, 11, 10, 10, 10, 8, 7, 4, 3, 2, 1, 0));
		rules(2);
		// Two decks: the rocket is all four jokers, a bomb all six nines; no triple takes a single.
		assertEquals("[8, 7, 10, 3, 0]", types(16, 16, 15, 15, 13, 13, 13, 11, 11, 9, 9, 9, 9, 9, 9, 5, 2, 2, 1, 1, 0, 0));
		// One joker of each kind is no rocket with two decks, and a triple takes no single there.
		// So both jokers stay lone.
		assertEquals("[2, 0, 0]", types(16, 15, 4, 4, 4));
	}

	private static String types(int... hand)
	{
		Vector candidates = new Scorer(hand, 0).getCandidates();
		int[] types = new int[candidates.size()];
		for (int i = 0; i < types.length; i++)
		{
			types[i] = ((Option) candidates.elementAt(i)).type;
		}
		return Arrays.toString(types);
	}

	@Test
	public void encodersAndBeats()
	{
		HandEncoder one = new HandEncoder();
		HandEvaluator two = new HandEvaluator();
		assertEquals(HandEncoder.BOMB_17, one.encode(new int[] { 16, 15 })[0]);
		assertEquals(HandEncoder.ILLEGAL, two.encode(new int[] { 16, 15 })[0]);
		assertEquals(HandEncoder.BOMB_17, two.encode(new int[] { 16, 16, 15, 15 })[0]);
		// airplanes count from the top triple, whatever kicker lies above; kickers must differ
		assertArrayEquals(new byte[] { 13, 8, 8 }, one.encode(new int[] { 16, 13, 8, 8, 8, 7, 7, 7 }));
		assertEquals(HandEncoder.ILLEGAL, one.encode(new int[] { 8, 8, 8, 7, 7, 7, 5, 5 })[0]);
		// a longer bomb beats a higher one; a bomb beats any other type but the rocket
		assertTrue(HandAnalyzer.beats(new byte[] { 7, 2, 5 }, new byte[] { 7, 11, 4 }));
		assertTrue(HandAnalyzer.beats(new byte[] { 7, 0, 4 }, new byte[] { 9, 11, 12 }));
		assertFalse(HandAnalyzer.beats(new byte[] { 7, 11, 8 }, new byte[] { 8, 16, 4 }));
		assertFalse(HandAnalyzer.beats(new byte[] { 9, 9, 6 }, new byte[] { 9, 8, 5 }));
		// valuesOf gives one deck's fours with kickers and the two-card rocket
		rules(1);
		RepeatMatcher m = seat1(one, 1, 1);
		int[] four = m.valuesOf(new Option(5, 9, 6, new int[] { 16, 3 }));
		assertArrayEquals(new int[] { 16, 9, 9, 9, 9, 3 }, four);
		assertArrayEquals(new byte[] { 5, 9, 6 }, one.encode(four));
		assertArrayEquals(new byte[] { 6, 9, 8 }, one.encode(m.valuesOf(new Option(6, 9, 8, new int[] { 11, 4 }))));
		assertArrayEquals(new int[] { 16, 15 }, m.valuesOf(new Option(8, 16, 2, null)));
	}

	@Test
	public void scoresRiseWithValue()
	{
		// in each variant block, a type 0-6 option of a higher value (up to the ace, 11) scores more
		for (int variant = 0; variant < 50; variant += 10)
		{
			// Scorer.variant is static and is left at 40 after this test.
			Scorer.variant = variant;
			for (int type = 0; type <= 6; type++)
			{
				for (int value = 1; value <= 11; value++)
				{
					// Both options have count 1, so only the value differs.
					assertTrue(variant + " " + type + " " + value, ScoreCalculator.scoreOf(new Option(type, value - 1, 1, null)) < ScoreCalculator.scoreOf(new Option(type, value, 1, null)));
				}
			}
		}
	}

	@Test
	public void leadsOneDeck()
	{
		leads(1);
	}

	@Test
	public void leadsTwoDecks()
	{
		leads(2);
	}

	// Each seat bids, then leads from the free state until its hand is empty (seat 0 is landlord).
	private static void leads(int decks)
	{
		HandAnalyzer rules = rules(decks);
		int seats = Shuffler.seats;
		int[] creatures = { 1, 2, 6, 15, 7, 3 };
		for (int seed = 0; seed < 6; seed++)
		{
			Card[] deck = deck(decks, seed);
			for (int seat = 0; seat < seats; seat++)
			{
				// Seat s holds the handSize cards starting at s × handSize.
				RepeatMatcher m = new RepeatMatcher(deck, seat * Shuffler.handSize, Shuffler.handSize, seat, rules, new Creature(creatures[(seed + seat) % creatures.length], 100));
				int bid = m.pickBid(1);
				assertTrue(bid == 0 || bid == 2 || bid == 3);
				if (seat == 0)
				{
					// The landlord adds the last bottomCards cards of the deck.
					m.addRange(deck, deck.length - Shuffler.bottomCards, Shuffler.bottomCards);
				}
				int[] counts = new int[seats];
				Arrays.fill(counts, Shuffler.handSize);
				while (!m.isEmpty())
				{
					// A fresh default state each time makes every play a lead.
					byte[] state = ActionScreen.createDefaultState();
					int size = counts[seat] = m.getSize();
					assertTrue(m.tryPattern(state, seat, seat, 0, 10, counts));
					byte[] code = m.encodeSaved();
					assertTrue(HandAnalyzer.beats(code, state));
					m.removeCards(m.savedItems);
					// The hand shrinks by exactly the card count encoded in code[2].
					assertEquals(size - code[2], m.getSize());
				}
			}
		}
	}

	@Test
	public void answersOneDeck()
	{
		RepeatMatcher m = seat1(rules(1), 15, 1, 13, 11, 11, 9, 9, 9, 9, 8, 8, 8, 6, 6, 4, 3, 2, 1, 0);
		// single, pair, triple with a single, straight, bomb; four aces beat the nines
		answers(m, new byte[][] { { 0, 5, 1 }, { 1, 9, 2 }, { 4, 7, 4 }, { 9, 3, 5 }, { 7, 7, 4 } }, new byte[] { 7, 11, 4 });
	}

	@Test
	public void answersTwoDecks()
	{
		RepeatMatcher m = seat1(rules(2), 1, 2, 16, 15, 13, 13, 13, 11, 11, 10, 9, 8, 7, 7, 7, 7, 7, 5, 5, 5, 4, 3, 3, 2, 2, 1, 1);
		// single, pair, triple with a pair, chain of pairs, longer bomb; six aces beat five sevens
		answers(m, new byte[][] { { 0, 11, 1 }, { 1, 10, 2 }, { 3, 5, 5 }, { 10, 2, 6 }, { 7, 9, 4 } }, new byte[] { 7, 11, 6 });
	}

	// Seat 1 answers the landlord, seat 0, who holds 10 cards: in none of the landlord-count ranges
	// (flags 1-6) that the rules test when a seat answers him.
	private static void answers(RepeatMatcher m, byte[][] tables, byte[] unbeaten)
	{
		// Seat 1's size is its real count, and the other farmers are fixed at 17.
		int[] counts = { 10, m.getSize(), 17, 17 };
		for (int i = 0; i < tables.length; i++)
		{
			assertTrue(m.tryPattern(tables[i], 1, 0, 0, 17, counts));
			assertTrue(HandAnalyzer.beats(m.encodeSaved(), tables[i]));
		}
		// Nothing in the hand answers this table.
		assertFalse(m.tryPattern(unbeaten, 1, 0, 0, 17, counts));
	}
}
