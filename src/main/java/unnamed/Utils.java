/*
 * Static helpers for random numbers, small string and digit formatting, and operations on card
 * value arrays. Several array helpers expect equal values to be grouped, as in sorted input. The
 * collecting helpers fill an oversized buffer and copy out only the used part.
 */
package unnamed;

import java.util.Random;

public final class Utils {

	private static Random random = new Random();

	//
	// -------------------------- random numbers --------------------------
	//

	public static int randomBelow(int max) {
		// Clearing the sign bit keeps the value non-negative before the modulo, so the result lies
		// in 0 to max-1. For example, -5 becomes 2147483643, which gives 3 with max 6. A max of
		// zero throws.
		return (random.nextInt() & Integer.MAX_VALUE) % max;
	}

	//
	// -------------------------- miscellaneous stuff --------------------------
	//

	public static int normalizeCode(int code) {
		// Only codes 40 to 44 are remapped; every other code passes through unchanged.
		switch (code) {
		case 40:
		case 41: return 5;
		case 42: return 13;
		case 43: return 1;
		case 44: return 0;
		default: return code;
		}
	}

	public static String padTwoDigits(int value) {
		if (value < 10) {
			return "0" + value;
		}
		return "" + value;
	}

	public static String replaceFirst(String s, String toReplace, String replacement) {
		int toReplaceIdx;
		if ((toReplaceIdx = s.indexOf(toReplace)) != -1) {
			s = s.substring(0, toReplaceIdx) + replacement + s.substring(toReplaceIdx + toReplace.length());
		}
		return s;
	}

	public static void fill(int[] array, int val) {
		for (int i = 0; i < array.length; i++) {
			array[i] = val;
		}
	}

	//
	// -------------------------- array sorting and other stuff --------------------------
	//

	public static int[] sortDescending(int array[]) {
		for (int i = 0; i < array.length - 1; i++) {
			for (int j = 0; j < array.length - i - 1; j++) {
				if (array[j] < array[j + 1]) {
					swap(array, j, j + 1);
				}
			}
		}
		return array;
	}

	public static byte[] sortDescending(byte array[]) {
		for (int i = 0; i < array.length - 1; i++) {
			for (int j = 0; j < array.length - i - 1; j++) {
				if (array[j] < array[j + 1]) {
					swap(array, j, j + 1);
				}
			}
		}
		return array;
	}

	/**
	 * Sorts ascending by the rank each card value maps to, so every card value must be a valid
	 * index into cardRanks. Equal ranks keep their order.
	 */
	public static byte[] sortByRank(byte[] cards, int[] cardRanks) {
		for (int i = 0; i < cards.length - 1; i++) {
			for (int j = 0; j < cards.length - i - 1; j++) {
				if (cardRanks[cards[j]] > cardRanks[cards[j + 1]]) {
					swap(cards, j, j + 1);
				}
			}
		}
		return cards;
	}

	private static void swap(byte arr[], int x, int y) {
		if (x == y) {
			return;
		}
		arr[x] ^= arr[y];
		arr[y] ^= arr[x];
		arr[x] ^= arr[y];
	}

	private static void swap(int arr[], int x, int y) {
		if (x == y) {
			return;
		}
		arr[x] ^= arr[y];
		arr[y] ^= arr[x];
		arr[x] ^= arr[y];
	}

	/**
	 * Reports, once each, every value that fills a window of length equal entries; for example,
	 * {9,9,9,5,5} with length 2 gives {9,5}. Equal values must sit together, since the buffer
	 * holds only arr.length / length results.
	 */
	public static int[] findRepeatedRuns(int[] arr, int length) {
		int last = -1;
		int size = arr.length / length;
		int[] result = new int[size];
		int pos = 0;
		for (int i = 0; i <= arr.length - length; i++) {
			if (arr[i] == arr[i + length - 1] && last != arr[i]) {
				result[pos++] = arr[i];
				last = arr[i];
			}
		}
		size = pos;
		int[] compressedResult = new int[size];
		System.arraycopy(result, 0, compressedResult, 0, compressedResult.length);
		return compressedResult;
	}

	/**
	 * Reports the first value of each window whose ends differ by length - 1. In a descending list
	 * of distinct values, that is a run of consecutive values; {7,6,5,3} with length 3 gives {7}.
	 */
	public static int[] findConsecutiveRuns(int[] arr, int length) {
		int size = 0;
		int[] result = new int[arr.length];
		for (int i = 0; i <= arr.length - length; i++) {
			if (arr[i] == arr[i + length - 1] + (length - 1)) {
				result[size++] = arr[i];
			}
		}
		int[] compressedResult = new int[size];
		System.arraycopy(result, 0, compressedResult, 0, compressedResult.length);
		return compressedResult;
	}

	public static byte[] removeAt(byte[] array, int index) {
		int pos = 0;
		byte[] result = new byte[array.length - 1];
		for (int i = 0; i < array.length; i++) {
			if (i != index) {
				result[pos++] = array[i];
			}
		}
		return result;
	}

	/**
	 * A value counts as removed when it matches elems at or after index nos. If fewer values match
	 * than elems holds, the resulting index error is caught and printed, and the partly filled
	 * result is returned.
	 */
	public static int[] removeValues(int[] array, int[] elems) {
		// For example, {5,4,4,3} minus {4,3} gives {5,4}: the second 4 stays because the search
		// now starts past the matched 4.
		int[] result = new int[array.length - elems.length];
		try {
			int pos = 0, nos = 0;
			for (int i = 0; i < array.length; i++) {
				if (containsFrom(array[i], nos, elems))
					nos++;
				else
					result[pos++] = array[i];
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private static boolean containsFrom(int val, int idx, int[] array) {
		for (int i = idx; i < array.length; i++) {
			if (val == array[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts how many entries share each position's value. It then keeps the values seen exactly
	 * occurrence times that lie outside max - len + 1 to max. For example, {9,9,7,5,5} with
	 * occurrence 2, max 9 and len 1 gives {5}.
	 */
	public static int[] selectByCount(int[] cr, int occurrence, int max, int len) {
		int[] ca = new int[cr.length];
		for (int i = 0; i < cr.length; i++) {
			ca[i]++;
			for (int j = i + 1; j < cr.length; j++) {
				if (cr[i] == cr[j]) {
					ca[i]++;
					ca[j]++;
				}
			}
		}
		int number = -1;
		int size = 0;
		int[] result = new int[cr.length];
		for (int i = 0; i < ca.length; i++) {
			if (ca[i] == occurrence && (cr[i] > max || cr[i] < max - len + 1) && cr[i] != number) {
				result[size++] = cr[i];
				number = cr[i];
			}
		}
		int[] compressedResult = new int[size];
		System.arraycopy(result, 0, compressedResult, 0, compressedResult.length);
		return compressedResult;
	}

	public static int[] toDigits(int number) {
		boolean isNegative = false;
		if (number < 0) {
			isNegative = true;
			number = -number;
		}
		// Counts digits by growing base past number; -42 gives {11,4,2} and 0 gives {0}.
		int base = 1, totalDigits = 0;
		while (base <= number) {
			totalDigits++;
			base *= 10;
		}
		if (totalDigits == 0) {
			totalDigits = 1;
		}
		if (isNegative) {
			totalDigits++;
		}
		int[] digits = new int[totalDigits];
		for (int index = 0; index < digits.length; index++) {
			if (isNegative && index == 0) {
				digits[index] = 11; //'-'
				continue;
			}
			if ((base /= 10) == 0) {
				base = 1;
			}
			digits[index] = (number / base) % 10;
		}
		return digits;
	}

	public static int countSegments(String s) {
		int i = 0, pos;
		// Counts the | separators and adds one, so "a|b|" gives 3 and an empty string gives 1.
		while ((pos = s.indexOf("|")) != -1) {
			s = s.substring(pos + 1);
			i++;
		}
		return i + 1;
	}

	public static int interpolate(int start, int end, int step, int maxSteps) {
		// Integer division truncates, and the result is clamped only at end. From 0 to 100, step 3
		// of 4 gives 75, and step 5 gives 125, which is cut to 100.
		int val = start + (end - start) * step / maxSteps;
		if (end > start) {
			if (val > end) {
				val = end;
			}
		} else {
			if (val < end) {
				val = end;
			}
		}
		return val;
	}

}
