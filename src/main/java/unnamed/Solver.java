/*
 * Chooses bids and plays for one seat's hand. It keeps values, the array returned by getRanks, in
 * step with the inherited item list by calling rebuild after every change to that list. rateHand
 * counts how often each value repeats and sets strong, hasTriple and hasFull, which pickBid
 * combines with a random roll and variant. tryPattern first lets checkFlags reject a move by table
 * position, pattern size and hand sizes, then dispatches on the pattern kind to a search, canPlay
 * or prepareCandidates. Each search removes a legal set from values, scores what remains with a
 * new Scorer and keeps the highest; on success it stores that set's cards in savedItems and the
 * winner's candidates.
 */
package unnamed;

import java.util.Vector;

public abstract class Solver extends ItemList
{
	/**
	 * Static starting score for every search; a search succeeds only when some candidate lifts
	 * bestScore above it.
	 */
	public static int floorScore = -4000;
	public int variant;
	public boolean strong = false;
	public boolean hasTriple = false;
	public boolean hasFull = false;
	/**
	 * Indexed by group size: after recountValues, counts[n] is the number of distinct values that
	 * occur exactly n times.
	 */
	private int[] counts = new int[9];
	/**
	 * How many of the first four values are at least 15, as countAtLeast(15, 4) computes it.
	 */
	private int jokers = 0;
	/**
	 * Last value tried by searchRuns, so a value with several copies is tried only from its first
	 * position.
	 */
	public int lastValue = -1;
	/**
	 * Best score of the current search; bestCandidate holds the Scorer of the remaining values and
	 * bestSet the values removed to reach it.
	 */
	public int bestScore;
	public Scorer bestCandidate = null;
	public int[] bestSet = null;
	public Vector candidates = new Vector();
	public int[] values;
	/**
	 * Static write index into permutations; searchCombos resets it to 0 before each permute call.
	 */
	public static int permCount = 0;
	/**
	 * One row per kicker combination, sized by combinations(group.length, size) so that permute
	 * fills it exactly.
	 */
	public int[][] permutations;
	/**
	 * These four flag arrays are rebuilt by every checkFlags call, and index 0 of each is never
	 * set.
	 */
	private boolean[] posFlags;
	private boolean[] countFlags;
	private boolean[] rangeFlags;
	private boolean[] halfFlags;

	public Solver(Card[] cards, int start, int count, int seat, HandAnalyzer analyzer, Creature creature)
	{
		super(cards, start, count, seat, analyzer, creature);
		// Read once here; pickBid, tryPattern and checkFlags branch on it, and every Scorer built
		// by a search receives it.
		variant = creature.getVariant();
	}

	/**
	 * Must run before pickBid, which reads the three flags set here; it refreshes counts through
	 * recountValues.
	 */
	public final void rateHand()
	{
		recountValues();
		// Sums the values held four or more times (counts[4] to counts[8]); two such values make
		// the hand strong, and hasTriple needs three values held exactly three times.
		int total = 0;
		for (int size = 4; size <= 8; size++)
		{
			total += counts[size];
		}
		jokers = countAtLeast(15, 4);
		strong = total >= 2;
		hasTriple = counts[3] >= 3;
		hasFull = jokers >= 2;
	}

	/**
	 * Starts at index min(values.length, count) - 1 and walks left past entries below value, so
	 * with descending values it returns how many of the first count entries reach value. Example:
	 * values {16, 15, 12, 9}, value 15, count 4: indexes 3 and 2 are passed, index 1 stops the
	 * loop, and the result is 2. Empty values give 0.
	 */
	private int countAtLeast(int value, int count)
	{
		int index;
		for (index = values.length < count ? values.length - 1 : count - 1; index >= 0 && values[index] < value; index--) ;
		return index + 1;
	}

	public final void addRange(Card[] cards, int start, int count)
	{
		super.addRange(cards, start, count);
		// Rebuilds values so later searches see the added cards.
		rebuild();
	}

	/**
	 * Returns a bid of 0 to 3 from a roll in 1 to 100, the hand flags and variant. A bid of 2 is
	 * returned only when pending is below 2, and a bid of 1 only when pending is below 1, while 3
	 * has no such limit; a path that returns nothing ends at 0.
	 */
	public final int pickBid(int pending)
	{
		int roll = Utils.randomBelow(100) + 1;
		// With all three flags set, 99 rolls in 100 bid 3; a roll of 1 bids 2 when pending is
		// below 2 and otherwise ends at 0.
		if (strong && hasTriple && hasFull)
		{
			if (roll != 1)
			{
				return 3;
			}
			if (pending < 2)
			{
				return 2;
			}
		}
		else
		{
			switch (variant)
			{
				// Variants 10 to 12: with strong and hasFull but no hasTriple, rolls 51 to 100 bid
				// 3, 21 to 50 bid 2 and 1 to 20 bid 1, each within the pending limits; any other
				// hand bids 1 only on rolls above 90.
				case 10:
				case 11:
				case 12:
					if (strong && !hasTriple && hasFull)
					{
						if (roll > 50)
						{
							return 3;
						}
						if (roll > 20)
						{
							if (pending < 2)
							{
								return 2;
							}
							break;
						}
						if (pending < 1)
						{
							return 1;
						}
						break;
					}
					if (roll > 90 && pending < 1)
					{
						return 1;
					}
					break;
				// Every path in variants 20 to 22 ends in a return or a break, so control never
				// falls into default.
				case 20:
				case 21:
				case 22:
					if (strong && !hasTriple && hasFull)
					{
						if (roll > 20)
						{
							return 3;
						}
						if (pending < 2)
						{
							return 2;
						}
						return 3;
					}
					if (strong && hasTriple && !hasFull)
					{
						if (roll > 40)
						{
							return 3;
						}
						if (roll > 10)
						{
							if (pending < 2)
							{
								return 2;
							}
							break;
						}
						if (pending < 1)
						{
							return 1;
						}
						break;
					}
					if (roll > 90)
					{
						if (pending < 2)
						{
							return 2;
						}
						break;
					}
					else
					{
						if (roll > 70 && pending < 1)
						{
							return 1;
						}
						break;
					}
				// Only here does the fallback for unmatched flag combinations bid 3, on rolls
				// above 60.
				default:
					if (strong && !hasTriple && hasFull)
					{
						if (roll > 10)
						{
							return 3;
						}
						if (pending < 2)
						{
							return 2;
						}
						return 3;
					}
					if (strong && hasTriple && !hasFull)
					{
						if (roll > 20)
						{
							return 3;
						}
						if (pending < 2)
						{
							return 2;
						}
						return 3;
					}
					if (!strong && !hasTriple && hasFull)
					{
						if (roll > 40)
						{
							return 3;
						}
						if (roll > 10)
						{
							if (pending < 2)
							{
								return 2;
							}
							break;
						}
						if (pending < 1)
						{
							return 1;
						}
						break;
					}
					if (roll > 60)
					{
						return 3;
					}
					if (roll > 30)
					{
						if (pending < 2)
						{
							return 2;
						}
						break;
					}
					else
					{
						if (roll > 10 && pending < 1)
						{
							return 1;
						}
						break;
					}
			}
		}
		return 0;
	}

	/**
	 * Divides the product of k falling factors from n by k factorial; k of 0 gives 1, and n below
	 * k gives -1. Example: n 5, k 2 gives 20 / 2 = 10. Both products are int, so only small n fit.
	 */
	public static int combinations(int n, int k)
	{
		if (n < k)
		{
			return -1;
		}
		int num = 1;
		int den = 1;
		for (int j = 0; j < k; j++)
		{
			num *= n - j;
			den *= j + 1;
		}
		return num / den;
	}

	/**
	 * Writes every depth-element subset of source[0..from-1] into permutations, filling chosen
	 * from its last slot down with indexes that fall at each level. Example: source {a, b, c},
	 * from 3, depth 2 yields rows {b, c}, {a, c}, {a, b}. Stopping the loop at depth leaves enough
	 * earlier elements for the lower slots.
	 */
	public final void permute(int[] source, int from, int depth, int[] chosen)
	{
		try
		{
			for (int i = from; i >= depth; i--)
			{
				chosen[depth - 1] = source[i - 1];
				if (depth > 1)
				{
					permute(source, i - 1, depth - 1, chosen);
				}
				else
				{
					// Copies chosen because the same array is overwritten for the next subset.
					System.arraycopy(chosen, 0, permutations[permCount], 0, chosen.length);
					permCount++;
				}
			}
			return;
		}
		catch (Exception ex)
		{
			// Any exception is printed and swallowed, and rows already written stay in place.
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Maps values back to cards in one left-to-right pass that matches ids in order, so ids must
	 * follow the order of values; repeated ids take successive copies. Example: values {9, 9, 7,
	 * 5} and ids {9, 7} return the items at indexes 0 and 2. Ids that are never matched leave null
	 * slots.
	 */
	public final Card[] toItems(int[] ids)
	{
		Card[] items = new Card[ids.length];
		int found = 0;
		for (int index = 0; index < values.length; index++)
		{
			if (values[index] != ids[found])
			{
				continue;
			}
			items[found] = getItem(index);
			found++;
			if (found == ids.length)
			{
				return items;
			}
		}
		return items;
	}

	public final void recountValues()
	{
		// Rebuilds values first so counts describe the current hand.
		rebuild();
		counts = new int[9];
		// groupSizes[i] ends as the number of entries equal to values[i]: each entry counts itself
		// once, and each matching pair adds one to both of its entries.
		int[] groupSizes = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			groupSizes[i]++;
			for (int j = i + 1; j < values.length; j++)
			{
				if (values[i] == values[j])
				{
					groupSizes[i]++;
					groupSizes[j]++;
				}
			}
		}
		// Steps by groupSizes[i] so each run of equal values is counted once, which works only
		// when equal values are adjacent. Example: values {9, 9, 9, 5, 5, 3} give groupSizes {3,
		// 3, 3, 2, 2, 1}; the loop visits indexes 0, 3 and 5 and sets counts[3], counts[2] and
		// counts[1] to 1.
		for (int i = 0; i < values.length; i += groupSizes[i] - 1, i++)
		{
			counts[groupSizes[i]]++;
		}
	}

	public final void restoreSaved()
	{
		super.restoreSaved();
		// Keeps values in step with the restored item list.
		rebuild();
	}

	public final void removeCards(Card[] cards)
	{
		super.removeCards(cards);
		// Keeps values in step after the cards are removed.
		rebuild();
	}

	public final void rebuild()
	{
		values = getRanks();
	}

	/**
	 * Returns true when a move for pattern was chosen and stored. As the searches use it,
	 * pattern[0] is the kind, pattern[1] the value a play must exceed and pattern[2] the number of
	 * cards.
	 */
	public final boolean tryPattern(byte[] pattern, int seat, int lastPlayer, int landlord, int fewest, int[] handSizes)
	{
		// True only when neither seat nor lastPlayer equals landlord.
		boolean fromPartner = seat != landlord && lastPlayer != landlord;
		if (!checkFlags(pattern, seat, lastPlayer, landlord, handSizes))
		{
			return false;
		}
		boolean result = false;
		switch (pattern[0])
		{
			case HandEncoder.SINGLE:
			case HandEncoder.PAIR:
			case HandEncoder.TRIPLE:
				return searchRuns(pattern, fromPartner);
			case HandEncoder.TRIPLE_PAIR:
			case HandEncoder.TRIPLE_SINGLE:
			case HandEncoder.PLANE_SINGLES:
				return searchCombos(pattern, fromPartner);
			case HandEncoder.BOMB_4:
				result = canPlay(pattern, fromPartner);
				break;
			// BOMB_17 is never answered, and BOMB_4 goes to canPlay, which returns false unless
			// overridden.
			case HandEncoder.BOMB_17:
				return false;
			case HandEncoder.STRAIGHT:
				// Single straights are searched only for variants outside 0 to 2, 10 to 12 and 20
				// to 22; variants 20 to 22 also skip pair sequences, triple sequences and
				// PLANE_PAIRS.
				if (variant != 0 && variant != 1 && variant != 2 && variant != 10 && variant != 11 && variant != 12 && variant != 20 && variant != 21 && variant != 22)
				{
					return searchGroups(pattern, fromPartner, 1);
				}
				return false;
			case HandEncoder.PCPAIRS:
				if (variant != 20 && variant != 21 && variant != 22)
				{
					return searchGroups(pattern, fromPartner, 2);
				}
				return false;
			case HandEncoder.PCTRIPLES:
				if (variant != 20 && variant != 21 && variant != 22)
				{
					return searchGroups(pattern, fromPartner, 3);
				}
				return false;
			case HandEncoder.PLANE_PAIRS:
				if (variant != 20 && variant != 21 && variant != 22)
				{
					return searchCombos(pattern, fromPartner);
				}
				return false;
			case HandEncoder.ILLEGAL:
				// Runs no search: prepareCandidates picks from the candidates of a Scorer built on
				// the whole hand.
				result = prepareCandidates(seat, landlord, fewest);
				System.gc();
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Classifies the situation into flag sets and returns false when the rule for variant rejects
	 * it; pattern type 120 and unlisted kinds always pass.
	 */
	public final boolean checkFlags(byte[] pattern, int seat, int lastPlayer, int landlord, int[] handSizes)
	{
		posFlags = new boolean[4];
		countFlags = new boolean[10];
		rangeFlags = new boolean[10];
		halfFlags = new boolean[3];
		// Exactly one position flag is set: 1 when neither seat nor lastPlayer is landlord, 2 when
		// only lastPlayer is, 3 when seat is landlord.
		if (seat != landlord && lastPlayer != landlord)
		{
			posFlags[1] = true;
		}
		else if (seat != landlord)
		{
			posFlags[2] = true;
		}
		else
		{
			posFlags[3] = true;
		}
		// Buckets pattern[1]: kinds other than BOMB_4 set flag 2 to 5 (up to 3, 4 to 8, 9 to 11,
		// 12 and up); a 4-card BOMB_4 sets flag 6 to 8 (up to 2, 3 to 7, 8 and up); a BOMB_4 of 6
		// or more cards sets flag 9, and other BOMB_4 sizes set none. Example: a non-BOMB_4
		// pattern with pattern[1] 10 sets countFlags[4].
		if (pattern[0] != HandEncoder.BOMB_4)
		{
			if (pattern[1] <= 3)
			{
				countFlags[2] = true;
			}
			else if (pattern[1] <= 8)
			{
				countFlags[3] = true;
			}
			else if (pattern[1] <= 11)
			{
				countFlags[4] = true;
			}
			else
			{
				countFlags[5] = true;
			}
		}
		else if (pattern[2] == 4)
		{
			if (pattern[1] <= 2)
			{
				countFlags[6] = true;
			}
			else if (pattern[1] <= 7)
			{
				countFlags[7] = true;
			}
			else
			{
				countFlags[8] = true;
			}
		}
		else if (pattern[2] >= 6)
		{
			countFlags[9] = true;
		}
		// The landlord checks every other seat's hand size, and any other seat checks only the
		// landlord's. Flags 1 to 6 cover 1, 2-5, 7-9, 11-14, 16-21 and 23 up, so sizes 6, 10, 15
		// and 22 set none of them; flags 7 to 9 cover 9-13, 15-19 and 21 up and overlap those.
		// Example: a size of 12 sets rangeFlags[4] and rangeFlags[7].
		if (seat == landlord)
		{
			for (int k = 0; k < handSizes.length; k++)
			{
				if (k != landlord)
				{
					rangeFlags[1] |= handSizes[k] == 1;
					rangeFlags[2] |= handSizes[k] >= 2 && handSizes[k] < 6;
					rangeFlags[3] |= handSizes[k] >= 7 && handSizes[k] < 10;
					rangeFlags[4] |= handSizes[k] >= 11 && handSizes[k] < 15;
					rangeFlags[5] |= handSizes[k] >= 16 && handSizes[k] < 22;
					rangeFlags[6] |= handSizes[k] >= 23;
					rangeFlags[7] |= handSizes[k] >= 9 && handSizes[k] < 14;
					rangeFlags[8] |= handSizes[k] >= 15 && handSizes[k] < 20;
					rangeFlags[9] |= handSizes[k] >= 21;
				}
			}
		}
		else
		{
			rangeFlags[1] |= handSizes[landlord] == 1;
			rangeFlags[2] |= handSizes[landlord] >= 2 && handSizes[landlord] < 6;
			rangeFlags[3] |= handSizes[landlord] >= 7 && handSizes[landlord] < 10;
			rangeFlags[4] |= handSizes[landlord] >= 11 && handSizes[landlord] < 15;
			rangeFlags[5] |= handSizes[landlord] >= 16 && handSizes[landlord] < 22;
			rangeFlags[6] |= handSizes[landlord] >= 23;
			rangeFlags[7] |= handSizes[landlord] >= 9 && handSizes[landlord] < 14;
			rangeFlags[8] |= handSizes[landlord] >= 15 && handSizes[landlord] < 20;
			rangeFlags[9] |= handSizes[landlord] >= 21;
		}
		// halfFlags[1] and halfFlags[2] are complements, splitting on handSizes[seat] at 2.
		halfFlags[1] = handSizes[seat] <= 2;
		halfFlags[2] = handSizes[seat] > 2;
		if (pattern[0] != HandEncoder.ILLEGAL)
		{
			// Each variant case returns false only for its own rejecting combination and otherwise
			// breaks. Example: for variant 1, with seat as landlord, a 4-card BOMB_4 with
			// pattern[1] 8 sets countFlags[8], an opponent holding 12 cards sets rangeFlags[7],
			// and the move is rejected.
			switch (variant)
			{
				case 0:
					if (posFlags[1] && !countFlags[5] && !countFlags[4] && !countFlags[3] && !countFlags[2] && !countFlags[1])
					{
						return false;
					}
					break;
				case 1:
					if (posFlags[1])
					{
						if (!countFlags[4] && !countFlags[3] && !countFlags[2] && !countFlags[1])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if (!countFlags[6] && !countFlags[5] && !countFlags[4] && !countFlags[3] && !countFlags[2])
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && (countFlags[8] || countFlags[9]) && (rangeFlags[7] || rangeFlags[8] || rangeFlags[9]))
						{
							return false;
						}
						break;
					}
				case 2:
					if (posFlags[1])
					{
						if (!countFlags[3] && !countFlags[2] && !countFlags[1])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if (!countFlags[7] && !countFlags[6] && !countFlags[5] && !countFlags[4] && !countFlags[3] && !countFlags[2])
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && countFlags[9] && (rangeFlags[8] || rangeFlags[9]))
						{
							return false;
						}
						break;
					}
				case 10:
					if (posFlags[1])
					{
						if (!countFlags[3] && !countFlags[2] && !countFlags[1])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if ((countFlags[5] || countFlags[6] || countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[3] || rangeFlags[4] || rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && (countFlags[5] || countFlags[6] || countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[7] || rangeFlags[8] || rangeFlags[9]))
						{
							return false;
						}
						break;
					}
				case 11:
					if (posFlags[1])
					{
						if (!countFlags[3] && !countFlags[2] && !countFlags[1])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if ((countFlags[6] || countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[4] || rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && (countFlags[6] || countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[8] || rangeFlags[9]))
						{
							return false;
						}
						break;
					}
				case 12:
					if (posFlags[1])
					{
						if (!countFlags[1])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if ((countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && (countFlags[7] || countFlags[8] || countFlags[9]) && rangeFlags[9])
						{
							return false;
						}
						break;
					}
				case 20:
					if (posFlags[1] && !countFlags[5] && !countFlags[4] && !countFlags[3] && !countFlags[2] && !countFlags[1])
					{
						return false;
					}
					break;
				case 21:
					if (posFlags[1] && !countFlags[8] && !countFlags[7] && !countFlags[6] && !countFlags[5] && !countFlags[4] && !countFlags[3] && !countFlags[2] && !countFlags[1])
					{
						return false;
					}
					break;
				case 22:
					// Variant 22 rejects every move when neither seat nor the last player is
					// landlord.
					if (posFlags[1])
					{
						return false;
					}
					break;
				case 30:
					if (posFlags[1])
					{
						if (!countFlags[2] && !countFlags[1] && !countFlags[6])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if ((countFlags[5] || countFlags[6] || countFlags[7] || countFlags[8]) && (rangeFlags[3] || rangeFlags[4] || rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && (countFlags[5] || countFlags[6]) && (rangeFlags[8] || rangeFlags[9]))
						{
							return false;
						}
						break;
					}
				case 31:
					if (posFlags[1])
					{
						if (!(countFlags[3] | countFlags[2] | countFlags[1]) && !(countFlags[6] | countFlags[7]))
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if ((countFlags[6] || countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[4] || rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && (countFlags[5] || countFlags[7] || countFlags[8]) && (rangeFlags[7] || rangeFlags[8]))
						{
							return false;
						}
						break;
					}
				case 32:
					if (posFlags[1])
					{
						if (!countFlags[4] && !countFlags[3] && !countFlags[2] && !countFlags[1] && !countFlags[6] && !countFlags[7] && !countFlags[8])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if ((countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && !countFlags[5] && !countFlags[9])
						{
							return false;
						}
						break;
					}
				case 40:
					if (posFlags[1])
					{
						// A seat holding two or fewer cards always passes here; otherwise the move
						// needs countFlags[1] or countFlags[2] together with a landlord hand size
						// in range 4, 5 or 6.
						if ((!countFlags[2] && !countFlags[1] || !rangeFlags[4] && !rangeFlags[5] && !rangeFlags[6]) && !halfFlags[1])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if ((countFlags[5] || countFlags[6]) && rangeFlags[6] || (countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && ((countFlags[5] || countFlags[6]) && rangeFlags[9] || (countFlags[7] || countFlags[8] || countFlags[9]) && (rangeFlags[8] || rangeFlags[9])))
						{
							return false;
						}
						break;
					}
				case 41:
					if (posFlags[1])
					{
						if ((!countFlags[3] && !countFlags[2] && !countFlags[1] || !rangeFlags[5] && !rangeFlags[6]) && !halfFlags[1])
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if (countFlags[5] && rangeFlags[6] || countFlags[6] && (rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && (countFlags[5] && rangeFlags[9] || (countFlags[7] || countFlags[6]) && (rangeFlags[8] || rangeFlags[9])))
						{
							return false;
						}
						break;
					}
				case 42:
					if (posFlags[1])
					{
						if ((!countFlags[4] && !countFlags[3] && !countFlags[2] && !countFlags[1] || !rangeFlags[6]) && (!rangeFlags[2] && !rangeFlags[1] || !halfFlags[1]))
						{
							return false;
						}
						break;
					}
					else if (posFlags[2])
					{
						if (countFlags[5] && rangeFlags[6] || countFlags[6] && (rangeFlags[5] || rangeFlags[6]) || countFlags[7] && (rangeFlags[4] || rangeFlags[5] || rangeFlags[6]))
						{
							return false;
						}
						break;
					}
					else
					{
						if (posFlags[3] && (countFlags[5] && rangeFlags[9] || (countFlags[7] || countFlags[6]) && (rangeFlags[8] || rangeFlags[9]) || (countFlags[8] || countFlags[9]) && (rangeFlags[7] || rangeFlags[8] || rangeFlags[9])))
						{
							return false;
						}
						break;
					}
				default:
					break;
			}
		}
		return true;
	}

	/**
	 * Returns false here; the method is not final, so a subclass can supply BOMB_4 plays.
	 */
	public boolean canPlay(byte[] pattern, boolean fromPartner)
	{
		return false;
	}

	/**
	 * Lets selectBest choose among the candidates of a Scorer built on the whole hand and stores
	 * that option's values as cards in savedItems; it always returns true and depends on valuesOf
	 * giving values in the order that toItems needs.
	 */
	public final boolean prepareCandidates(int seat, int landlord, int fewest)
	{
		candidates = new Scorer(values, variant).getCandidates();
		savedItems = toItems(selectBest(seat, landlord, fewest));
		return true;
	}

	public static int getFloor()
	{
		return floorScore;
	}

	/**
	 * Tries each start where pattern[2] equal values exceed pattern[1] and scores the rest plus
	 * 50; only a strictly higher score replaces the best. Example: values {12, 12, 12, 7, 7} with
	 * pattern[1] 10 and pattern[2] 2 try only {12, 12}: index 1 repeats lastValue, and index 2
	 * spans 12 and 7.
	 */
	public final boolean searchRuns(byte[] pattern, boolean fromPartner)
	{
		try
		{
			bestScore = getFloor();
			lastValue = -1;
			for (int i = 0; i <= values.length - pattern[2]; i++)
			{
				if (values[i] > pattern[1] && values[i] != lastValue && values[i] == values[i + pattern[2] - 1])
				{
					lastValue = values[i];
					int[] run = new int[pattern[2]];
					System.arraycopy(values, i, run, 0, run.length);
					int[] ids = Utils.removeValues(values, run);
					Scorer scorer;
					int score;
					if ((score = (scorer = new Scorer(ids, variant)).score() + 50) > bestScore)
					{
						bestScore = score;
						bestCandidate = scorer;
						bestSet = run;
					}
				}
			}
			// afterSearch runs before the floor test, so whatever it leaves in bestScore and
			// bestCandidate decides the outcome.
			afterSearch(fromPartner);
			if (bestScore <= floorScore)
			{
				return false;
			}
			candidates = bestCandidate.getCandidates();
			savedItems = toItems(bestSet);
			bestCandidate = null;
			System.gc();
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads runs as a descending list, and a start passes when it exceeds pattern[1] and the entry
	 * groups - 1 later is exactly groups - 1 lower. Example: groupSize 2, pattern[2] 6 and runs
	 * {11, 10, 9, 5} give groups 3; start 0 passes because 11 equals 9 + 2 and builds {11, 11, 10,
	 * 10, 9, 9}, while start 1 fails.
	 */
	public final boolean searchGroups(byte[] pattern, boolean fromPartner, int groupSize)
	{
		try
		{
			bestScore = getFloor();
			int[] runs = Utils.findRepeatedRuns(values, groupSize);
			int groups = pattern[2] / groupSize;
			for (int s = 0; s <= runs.length - groups; s++)
			{
				if (runs[s] > pattern[1] && runs[s] == runs[s + groups - 1] + groups - 1)
				{
					int[] candidate = new int[pattern[2]];
					for (int g = 0; g < groups; g++)
					{
						for (int k = 0; k < groupSize; k++)
						{
							candidate[g * groupSize + k] = runs[s] - g;
						}
					}
					int[] ids = Utils.removeValues(values, candidate);
					Scorer scorer;
					int score;
					if ((score = (scorer = new Scorer(ids, variant)).score() + 50) > bestScore)
					{
						bestScore = score;
						bestCandidate = scorer;
						bestSet = candidate;
					}
				}
			}
			afterSearch(fromPartner);
			if (bestScore <= floorScore)
			{
				return false;
			}
			candidates = bestCandidate.getCandidates();
			savedItems = toItems(bestSet);
			bestCandidate = null;
			System.gc();
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * size is the number of triples, since each triple carries either one single (4 cards) or, for
	 * TRIPLE_PAIR and PLANE_PAIRS, one pair (5 cards). Each candidate places the triples first and
	 * the kickers after and is then sorted descending; unlike the other searches, no 50 is added
	 * to the score.
	 */
	public final boolean searchCombos(byte[] pattern, boolean fromPartner)
	{
		lastValue = -1;
		bestScore = floorScore;
		bestCandidate = null;
		bestSet = null;
		int size;
		if (pattern[0] != HandEncoder.TRIPLE_PAIR && pattern[0] != HandEncoder.PLANE_PAIRS)
		{
			size = pattern[2] / 4;
		}
		else
		{
			size = pattern[2] / 5;
		}
		int[] consecutive;
		if ((consecutive = Utils.findConsecutiveRuns(Utils.findRepeatedRuns(values, 3), size)).length != 0)
		{
			// The loop stops at the first value not above pattern[1], which relies on consecutive
			// being in descending order.
			for (int i = 0; i < consecutive.length && consecutive[i] > pattern[1]; i++)
			{
				int[] group;
				if (pattern[0] != HandEncoder.TRIPLE_PAIR && pattern[0] != HandEncoder.PLANE_PAIRS)
				{
					group = Utils.selectByCount(values, 1, consecutive[i], size);
				}
				else
				{
					group = Utils.selectByCount(values, 2, consecutive[i], size);
				}
				if (group.length >= size)
				{
					// Example: a 4-card pattern with single kickers gives size 1, so three kicker
					// values give combinations(3, 1) = 3 candidates, and permute writes exactly
					// that many rows.
					int combos = combinations(group.length, size);
					permutations = new int[combos][size];
					int[] chosen = new int[size];
					permCount = 0;
					permute(group, group.length, size, chosen);
					for (int c = 0; c < combos; c++)
					{
						int[] candidate = new int[pattern[2]];
						for (int k = 0; k < size; k++)
						{
							candidate[k * 3 + 0] = consecutive[i] - k;
							candidate[k * 3 + 1] = consecutive[i] - k;
							candidate[k * 3 + 2] = consecutive[i] - k;
						}
						for (int k = 0; k < size; k++)
						{
							if (pattern[0] != HandEncoder.TRIPLE_PAIR && pattern[0] != HandEncoder.PLANE_PAIRS)
							{
								candidate[size * 3 + k * 1 + 0] = permutations[c][k];
							}
							else
							{
								candidate[size * 3 + k * 2 + 0] = permutations[c][k];
								candidate[size * 3 + k * 2 + 1] = permutations[c][k];
							}
						}
						// Sorting puts the set in the order of values, which toItems needs for
						// matching.
						int[] sorted = Utils.sortDescending(candidate);
						int[] ids = Utils.removeValues(values, sorted);
						Scorer scorer;
						int score;
						if ((score = (scorer = new Scorer(ids, variant)).score()) > bestScore)
						{
							bestScore = score;
							bestCandidate = scorer;
							bestSet = sorted;
						}
					}
				}
			}
		}
		afterSearch(fromPartner);
		if (bestScore > floorScore)
		{
			candidates = bestCandidate.getCandidates();
			savedItems = toItems(bestSet);
			System.gc();
			bestCandidate = null;
			return true;
		}
		return false;
	}

	/**
	 * Empty hook called by every search after its scan and before the floor test; a subclass may
	 * override it.
	 */
	public void afterSearch(boolean fromPartner)
	{
	}

	/**
	 * Picks the option with the lowest ScoreCalculator.scoreMove value; ties keep the earlier
	 * option, and only values below 100000 can win. With no candidates, best stays null and is
	 * passed to valuesOf.
	 */
	public final int[] selectBest(int seat, int landlord, int fewest)
	{
		Option best = null;
		int bestValue = 100000;
		for (int i = 0; i < candidates.size(); i++)
		{
			Option option;
			int value;
			if ((value = ScoreCalculator.scoreMove(option = (Option) candidates.elementAt(i), seat, landlord, fewest)) < bestValue)
			{
				bestValue = value;
				best = option;
			}
		}
		return valuesOf(best);
	}

	/**
	 * Returns null here; the method is not final, so a subclass can map an option to the values it
	 * plays.
	 */
	public int[] valuesOf(Option option)
	{
		return null;
	}
}
