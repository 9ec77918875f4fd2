package unnamed;

import java.util.Vector;

/**
 * Splits a whole hand into playable combinations (candidates) legal for the deck in play: one
 * deck (Shuffler.decks 1) uses HandEncoder's kinds, two decks HandEvaluator's. Rockets and bombs
 * are kept whole; the rest is split in a few orders, with and without straights, and the split
 * whose options score highest in sum is kept.
 */
public final class Model
{
	/**
	 * Never null after the constructor, since mode 0 always stores its split first.
	 */
	public Vector candidates;

	/**
	 * @param values card values falling: 0 to 11, 13 for the twos, 15 and 16 for the jokers
	 */
	public Model(int[] values)
	{
		int bestScore = 0;
		// Mode 0 takes no straights, 1 takes them first and as long as they go, 2 takes them first
		// but grows them only over lone cards, 3 takes them from what the chains leave.
		for (int mode = 0; mode < 4; mode++)
		{
			// Rebuilt for every mode because split zeroes or decrements the counts it takes.
			// Seventeen slots cover values 0 to 16.
			int[] counts = new int[17];
			for (int i = 0; i < values.length; i++)
			{
				counts[values[i]]++;
			}
			Vector split = split(counts, mode);
			int score = sum(split);
			// A later mode replaces the kept split only on a strictly higher sum, so a tie keeps
			// the earlier mode.
			if (candidates == null || score > bestScore)
			{
				candidates = split;
				bestScore = score;
			}
		}
	}

	public final int computeScore()
	{
		return sum(candidates);
	}

	private static int sum(Vector options)
	{
		int score = 0;
		for (int i = 0; i < options.size(); i++)
		{
			score += ScoreCalculator.scoreOf((Option) options.elementAt(i));
		}
		return score;
	}

	/**
	 * Splits the cards counted in counts (counts[v] cards of value v), using the counts up.
	 */
	private static Vector split(int[] counts, int mode)
	{
		boolean oneDeck = Shuffler.decks == 1;
		Vector options = new Vector();
		// airplanes and triples, which may take kickers
		Vector hosts = new Vector();
		// lone cards and pairs, lowest first
		Vector[] loose = { new Vector(), new Vector() };
		// The rocket is both jokers with one deck, all four with two.
		if (counts[15] == (oneDeck ? 1 : 2) && counts[16] == counts[15])
		{
			// Reference value 16, with count 2 for one deck and 4 for two.
			options.addElement(new Option(HandEncoder.BOMB_17, 16, counts[15] * 2, null));
			counts[15] = counts[16] = 0;
		}
		for (int v = 0; v <= 13; v++)
		{
			// Every copy of the value goes into one bomb. With two decks, six nines make a
			// six-card bomb and leave no triple or pair of nines.
			if (counts[v] >= 4)
			{
				options.addElement(new Option(HandEncoder.BOMB_4, v, counts[v], null));
				counts[v] = 0;
			}
		}
		if (mode == 1 || mode == 2)
		{
			takeStraights(counts, options, mode == 2);
		}
		// Triple chains go to hosts so they can take kickers. Pair chains are final.
		takeRuns(counts, hosts, 3, 2, HandEncoder.PCTRIPLES);
		takeRuns(counts, options, 2, 3, HandEncoder.PCPAIRS);
		if (mode == 3)
		{
			takeStraights(counts, options, false);
		}
		for (int v = 0; v <= 16; v++)
		{
			// Single, pair and triple have the type codes 0, 1 and 2: the count less one.
			if (counts[v] == 3)
			{
				hosts.addElement(new Option(HandEncoder.TRIPLE, v, 3, null));
			}
			else if (counts[v] > 0)
			{
				// Bombs took every count of four or more, and triples went to hosts. So the index
				// is 0 for lone cards and 1 for pairs.
				loose[counts[v] - 1].addElement(new Option(counts[v] - 1, v, counts[v], null));
			}
		}
		// Hosts go in order, airplanes before triples, and each takes the lowest kickers left.
		for (int i = 0; i < hosts.size(); i++)
		{
			options.addElement(attach((Option) hosts.elementAt(i), loose, oneDeck));
		}
		for (int k = 0; k < loose.length; k++)
		{
			for (int i = 0; i < loose[k].size(); i++)
			{
				options.addElement(loose[k].elementAt(i));
			}
		}
		return options;
	}

	/**
	 * Takes straights from the lowest value up: five values in a row or more, none above 11, grown
	 * while the next value is there; careful grows one only over lone cards, breaking no pair or
	 * triple.
	 */
	private static void takeStraights(int[] counts, Vector options, boolean careful)
	{
		// A five-card straight starting above 7 would need a value above 11.
		for (int low = 0; low <= 7; low++)
		{
			int high = low;
			// The first five values always grow the straight; only past them does careful demand a
			// lone card. Example: counts 1,1,1,1,1,2 from value 0 give a six-card straight topping
			// at 5, or a five-card one topping at 4 when careful.
			while (high <= 11 && counts[high] > 0 && (high < low + 5 || !careful || counts[high] == 1))
			{
				high++;
			}
			if (high - low >= 5)
			{
				options.addElement(new Option(HandEncoder.STRAIGHT, high - 1, high - low, null));
				for (int v = low; v < high; v++)
				{
					counts[v]--;
				}
				// The same value may start another straight.
				low--;
			}
		}
	}

	/**
	 * Takes each run of at least min values in a row, none above 11, holding exactly size cards
	 * each, as one option of the given type: chains of pairs, or of triples (airplanes).
	 */
	private static void takeRuns(int[] counts, Vector options, int size, int min, int type)
	{
		for (int low = 0; low <= 11; low++)
		{
			int high = low;
			while (high <= 11 && counts[high] == size)
			{
				high++;
			}
			if (high - low >= min)
			{
				// Example: triples of 5 and 6 give value 6 and count 6.
				options.addElement(new Option(type, high - 1, (high - low) * size, null));
				for (int v = low; v < high; v++)
				{
					counts[v] = 0;
				}
			}
			// high ends the run, so the next run starts above it.
			low = high;
		}
	}

	/**
	 * Returns host joined with the kickers that raise the score most, one for each of its triples:
	 * the lowest lone cards (one deck only) or the lowest pairs, taken out of loose; or host alone
	 * when neither raises it.
	 */
	private static Option attach(Option host, Vector[] loose, boolean oneDeck)
	{
		// One for a lone triple, two for a two-triple airplane.
		int triples = host.count / 3;
		Option best = host;
		int bestGain = 0;
		int bestSize = 0;
		// With two decks only pairs may be kickers.
		for (int size = oneDeck ? 1 : 2; size <= 2; size++)
		{
			if (loose[size - 1].size() < triples)
			{
				continue;
			}
			int[] kickers = new int[triples];
			// gain is the joined score less the scores of the host and its kickers. bestGain
			// starts at 0, so kickers are joined only when that strictly raises the sum.
			int gain = -ScoreCalculator.scoreOf(host);
			for (int k = 0; k < triples; k++)
			{
				Option kicker = (Option) loose[size - 1].elementAt(k);
				kickers[k] = kicker.value;
				gain -= ScoreCalculator.scoreOf(kicker);
			}
			int type = triples == 1 ? (size == 1 ? HandEncoder.TRIPLE_SINGLE : HandEncoder.TRIPLE_PAIR) : (size == 1 ? HandEncoder.PLANE_SINGLES : HandEncoder.PLANE_PAIRS);
			// Example: two triples with two pairs make 6 + 2 × 2 = 10 cards.
			Option joined = new Option(type, host.value, host.count + triples * size, kickers);
			if ((gain += ScoreCalculator.scoreOf(joined)) > bestGain)
			{
				best = joined;
				bestGain = gain;
				bestSize = size;
			}
		}
		for (int k = 0; best != host && k < triples; k++)
		{
			// Removes the same lowest entries read above, and only when kickers were joined.
			loose[bestSize - 1].removeElementAt(0);
		}
		return best;
	}
}
