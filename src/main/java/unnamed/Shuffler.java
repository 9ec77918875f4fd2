package unnamed;

public final class Shuffler {

	/**
	 * These fields are static, so each new Shuffler overwrites the values for every instance.
	 */
	public static byte decks, bottomCards, seats, cardCount, handSize, landlordHandSize;

	public Shuffler(int decks, int seats, int bottomCards) {
		Shuffler.decks = (byte) decks;
		// 54 cards per deck
		cardCount = (byte) (Shuffler.decks * 54);
		Shuffler.bottomCards = (byte) bottomCards;
		Shuffler.seats = (byte) seats;
		// The byte casts wrap. For example, 3 decks give 162, which is stored as -94.
		handSize = (byte) ((cardCount - Shuffler.bottomCards) / Shuffler.seats);
		landlordHandSize = (byte) (handSize + Shuffler.bottomCards);
	}

	public final Card[] shuffleExcept(Card[] deck, int[] freezedIndices, int frozenCount) {
		// Runs 2000 random swap attempts. Any pair that touches one of the first frozenCount
		// entries of freezedIndices is skipped, so those positions keep their cards.
		for (int i = 0; i < 2000; i++) {
			int rand1 = Utils.randomBelow(deck.length);
			int rand2 = Utils.randomBelow(deck.length);
			if (containsAny(freezedIndices, frozenCount, rand1, rand2)) {
				continue;
			}
			swap(deck, rand1, rand2);
		}
		return deck;
	}

	private static boolean containsAny(int[] arr, int len, int val0, int val1) {
		for (int i = 0; i < len; i++) {
			if (arr[i] == val0 || arr[i] == val1) {
				return true;
			}
		}
		return false;
	}

	public static void swap(Card[] cards, int pos1, int pos2) {
		if (pos1 == pos2) {
			return;
		}
		Card card1 = cards[pos2];
		cards[pos2] = cards[pos1];
		cards[pos1] = card1;
	}

}
