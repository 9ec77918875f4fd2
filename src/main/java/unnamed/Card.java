/*
 * Converts a value in a 54-card deck to a rank and suit and back, and orders cards by rank, then
 * suit.
 */
package unnamed;

public class Card {

	public int rank;
	public int suit;

	public Card() {}

	public Card(int val) {
		// position within the 54-card deck
		val %= 54;
		// For example, 13 gives rank 3, suit 1; values 48 to 51 take rank 13, so rank 12 never
		// occurs.
		if (val < 48) {
			rank = 0 + (val >> 2);
			suit = 0 + (val & 0x00000003);
		} else if (val < 52) {
			rank = 13;
			suit = 0 + (val & 0x00000003);
		} else if (val == 52) {
			rank = 15;
			suit = 4;
		} else if (val == 53) {
			rank = 16;
			suit = 5;
		}
	}

	public final byte encode() {
		if (rank == 15) {
			return 52;
		} else if (rank == 16) {
			return 53;
		} else if (rank == 13) {
			// rank 13 is stored one slot lower
			return (byte) (((rank - 0 - 1) << 2) + (suit - 0));
		} else {
			return (byte) (((rank - 0) << 2) + (suit - 0));
		}
	}

	public static boolean isBefore(Card card1, Card card2) {
		if (card1.rank * 4 + card1.suit < card2.rank * 4 + card2.suit) {
			return true;
		}
		return false;
	}

}
