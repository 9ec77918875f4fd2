/*
 * Classifies an array of card values into a hand type and returns it as a three-byte code. encode
 * chooses the candidate types by card count and tries the inherited checks in a fixed order. The
 * first match is written into the code through writeCode or writeCodeAt; with no match the code
 * stays ILLEGAL.
 */
package unnamed;

public final class HandEvaluator extends HandAnalyzer {

	public final byte[] encode(final int[] cards) {
		// Starts as ILLEGAL with two zero bytes, which is what empty input and any unmatched hand
		// return.
		byte[] code = new byte[] { HandEncoder.ILLEGAL, 0x00, 0x00 };
		switch (cards.length) {
		case 0: break;
		case 1: {
			writeCode(code, HandEncoder.SINGLE, cards); break;
		}
		case 2: {
			if (isPair(cards)) {
				writeCode(code, HandEncoder.PAIR, cards); break;
			}
			break;
		}
		case 3: {
			if (isTriple(cards)) {
				writeCode(code, HandEncoder.TRIPLE, cards); break;
			}
			break;
		}
		case 4: {
			if (isFirstEqualsLast(cards)) {
				writeCode(code, HandEncoder.BOMB_4, cards); break;
			}
			if (hasFifteenAtIndex3(cards)) {
				writeCode(code, HandEncoder.BOMB_17, cards); break;
			}
			break;
		}
		case 5: {
			if (isFirstEqualsLast(cards)) {
				writeCode(code, HandEncoder.BOMB_4, cards); break;
			}
			if (isStraight(cards)) {
				writeCode(code, HandEncoder.STRAIGHT, cards); break;
			}
			if (isFullHouse(cards)) {
				// Unlike the other types, this passes position 2, the middle of the five cards, to
				// writeCodeAt.
				writeCodeAt(code, HandEncoder.TRIPLE_PAIR, 2, cards); break;
			}
			break;
		}
		case 6: {
			if (isFirstEqualsLast(cards)) {
				writeCode(code, HandEncoder.BOMB_4, cards); break;
			}
			if (isStraight(cards)) {
				writeCode(code, HandEncoder.STRAIGHT, cards); break;
			}
			if (isConsecutivePairs(cards)) {
				writeCode(code, HandEncoder.PCPAIRS, cards); break;
			}
			if (isConsecutiveTriples(cards)) {
				writeCode(code, HandEncoder.PCTRIPLES, cards); break;
			}
			break;
		}
		case 7: {
			if (isFirstEqualsLast(cards)) {
				writeCode(code, HandEncoder.BOMB_4, cards); break;
			}
			if (isStraight(cards)) {
				writeCode(code, HandEncoder.STRAIGHT, cards); break;
			}
			break;
		}
		case 8: {
			if (isFirstEqualsLast(cards)) {
				writeCode(code, HandEncoder.BOMB_4, cards); break;
			}
			if (isStraight(cards)) {
				writeCode(code, HandEncoder.STRAIGHT, cards); break;
			}
			if (isConsecutivePairs(cards)) {
				writeCode(code, HandEncoder.PCPAIRS, cards); break;
			}
			break;
		}
		// Covers nine or more cards. The length tests limit each check to sizes that fit it, and
		// for ten cards consecutive pairs win over the plane check because they are tried first.
		default: {
			if (isStraight(cards)) {
				writeCode(code, HandEncoder.STRAIGHT, cards); break;
			}
			if ((cards.length & 1) == 0 && isConsecutivePairs(cards)) {
				writeCode(code, HandEncoder.PCPAIRS, cards); break;
			}
			if ((cards.length % 3) == 0 && isConsecutiveTriples(cards)) {
				writeCode(code, HandEncoder.PCTRIPLES, cards); break;
			}
			if ((cards.length % 5) == 0) {
				int tripIndex;
				if ((tripIndex = findTriplet(cards)) != -1) {
					writeCodeAt(code, HandEncoder.PLANE_PAIRS, tripIndex, cards); break;
				}
			}
		}
		}
		return code;
	}

	/**
	 * Only the fourth element is tested, so callers must pass at least four cards.
	 */
	private static boolean hasFifteenAtIndex3(int[] cards) {
		if (cards[3] == 15) {
			return true;
		}
		return false;
	}

}
