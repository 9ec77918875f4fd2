package unnamed;

public final class RepeatMatcher extends Solver {
	
	public RepeatMatcher(Card[] cards, int start, int count, int seat, HandAnalyzer analyzer, Creature creature) {
		super(cards, start, count, seat, analyzer, creature);
		rateHand();
	}
	
	public final int[] valuesOf(Option set) {
		int[] result = null;
		switch (set.type) {
			case HandEncoder.SINGLE:
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					result[i] = set.value;
				}
				break;
			case HandEncoder.PAIR:
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					result[i] = set.value;
				}
				break;
			case HandEncoder.TRIPLE:
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					result[i] = set.value;
				}
				break;
			case HandEncoder.TRIPLE_PAIR:
			case HandEncoder.TRIPLE_SINGLE:
			case HandEncoder.QUAD_SINGLES:
			case HandEncoder.QUAD_PAIRS:
			case HandEncoder.PLANE_PAIRS:
			case HandEncoder.PLANE_SINGLES: {
				// Each group value of the expanded values (a triple, or a four for kinds 5 and 6) fills
				// size places, then each kicker one place (kinds 4, 5, 13) or two (a pair): kind 3 with
				// count 10 expands to t, t-1, k, j and gives t, t, t, t-1, t-1, t-1, k, k, j, j sorted.
				int size = set.type == HandEncoder.QUAD_SINGLES || set.type == HandEncoder.QUAD_PAIRS ? 4 : 3;
				int share = set.type == HandEncoder.TRIPLE_PAIR || set.type == HandEncoder.QUAD_PAIRS || set.type == HandEncoder.PLANE_PAIRS ? 2 : 1;
				// a triple takes one kicker, a four two
				int unit = size + share * (size - 2);
				int[] expanded = set.expand(unit);
				int groups = set.count / unit;
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					result[i] = i < groups * size ? expanded[i / size] : expanded[groups + (i - groups * size) / share];
				}
				Utils.sortDescending(result);
				break;
			}
			case HandEncoder.BOMB_4:
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					result[i] = set.value;
				}
				break;
			case HandEncoder.BOMB_17:
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					// The first half are 16 and the rest 15, whatever set.value is: two cards give
					// 16, 15 (one deck), four give 16, 16, 15, 15 (two decks).
					result[i] = i < set.count / 2 ? 16 : 15;
				}
				break;
			case HandEncoder.STRAIGHT:
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					result[i] = set.value - i;
				}
				break;
			case HandEncoder.PCPAIRS:
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					// Pairs counting down from set.value: value 10 with count 4 gives 10, 10, 9,
					// 9.
					result[i] = set.value - i / 2;
				}
				break;
			case HandEncoder.PCTRIPLES:
				result = new int[set.count];
				for (int i = 0; i < set.count; i++) {
					result[i] = set.value - i / 3;
				}
				break;
			// Unlisted kinds return null.
			default:
				break;
		}
		return result;
	}
	
	
	/**
	 * Tries removing each group of equal values of at least pattern[2] members, plus the first
	 * four values when the fourth is 15. It keeps the removal whose remaining hand scores highest,
	 * plus 50, above the floor score.
	 */
	public final boolean canPlay(byte[] pattern, boolean fromPartner) {
		Scorer scorer; //best candidate after playing any combination on this value
		int[] set;
		int score;
		bestScore = floorScore;
		try {
			if (!fromPartner && this.values.length >= 4) {
				// The first four values form a set only when the fourth equals 15.
				if (this.values[3] == 15) {
					set = new int[4];
					System.arraycopy(this.values, 0, set, 0, set.length);
					scorer = new Scorer(Utils.removeValues(this.values, set), variant);
					if ((score = scorer.score() + 50) > bestScore) {
						bestScore = score;
						bestCandidate = scorer; 
						bestSet = set; 
					}
				}
				// rep[i] counts how often values[i] occurs in the whole array: {3, 3, 3, 7} gives
				// {3, 3, 3, 1}.
				int[] rep = new int[this.values.length];
				for (int i = 0; i < this.values.length; i++) {
					rep[i]++;
					for (int j = i + 1; j < this.values.length; j++) {
						if (this.values[i] == this.values[j]) {
							rep[i]++;
							rep[j]++;
						}
					}
				}
				// Skips a value already handled, so each value's group is tried once.
				lastValue = -1;
				for (int i = 0; i < rep.length; i++) {
					if (rep[i] >= pattern[2] && lastValue != this.values[i]) {
						lastValue = this.values[i];
						for (int j = pattern[2]; j <= rep[i]; j++) {
							if (j == pattern[2] && this.values[i] <= pattern[1]) continue; //Unterstes Value, das sich loesen laesst
							set = new int[j];
							// Copies j entries starting at i, so the set holds j equal values only
							// when equal values sit next to each other.
							System.arraycopy(this.values, i, set, 0, set.length);
							scorer = new Scorer(Utils.removeValues(this.values, set), variant);
							if ((score = scorer.score() + 50) > bestScore) {
								bestScore = score;
								bestCandidate = scorer;
								bestSet = set; 
							}
						}
					}
				}
			}
			if (bestCandidate != null) {
				candidates = bestCandidate.getCandidates();
				savedItems = toItems(bestSet);
				// Cleared so the next search starts without a candidate. bestScore keeps its
				// value.
				bestCandidate = null;
				System.gc();
				return true;
			}
		} catch (Exception ex) {
			// Any exception is printed and the method reports false.
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * @param fromPartner If no items that are related to this solver have been found, length == 0
	 */
	public final void afterSearch(boolean fromPartner) {
		Scorer scorer; //best candidate after playing any combination on this value
		int[] set;
		int score;
		if (!fromPartner && this.values.length >= 4) {
			if (this.values[3] == 15) {
				set = new int[4];
				System.arraycopy(this.values, 0, set, 0, set.length);
				scorer = new Scorer(Utils.removeValues(this.values, set), variant);
				if ((score = scorer.score() + 50) > bestScore) {
					bestScore = score;
					bestCandidate = scorer; 
					bestSet = set;
				}
			}
			int[] rep = new int[this.values.length];
			for (int i = 0; i < this.values.length; i++) {
				rep[i]++;
				for (int j = i + 1; j < this.values.length; j++) {
					if (this.values[i] == this.values[j]) {
						rep[i]++;
						rep[j]++;
					}
				}
			}
			lastValue = -1;
			for (int i = 0; i < rep.length; i++) {
				// Unlike canPlay, the minimum group size here is always 4, with no lower value
				// limit.
				if (rep[i] >= 4 && lastValue != this.values[i]) {
					lastValue = this.values[i];
					for (int j = 4; j <= rep[i]; j++) {
						set = new int[j];
						System.arraycopy(this.values, i, set, 0, set.length);
						scorer = new Scorer(Utils.removeValues(this.values, set), variant);
						if ((score = scorer.score() + 50) > bestScore) {
							bestScore = score;
							bestCandidate = scorer;
							bestSet = set; 
						}
					}
				}
			}
		}
	}
}
