/*
 * Checks an array of card values against fixed hand shapes and packs a match into a three-byte
 * code of type, value and length. HandEncoder.encode chains these checks, and beats compares two
 * such codes. The checks read fixed positions and never sort, so they match only when runs descend
 * by one and equal values sit next to each other, as in {9,9,8,8}. locateTriplet counts equal
 * values per position to find runs of groups inside longer hands.
 */
package unnamed;

// Base hand pattern analysis
public abstract class HandAnalyzer {

    public abstract byte[] encode(int[] pattern);

    /**
     * Code layout is [type, value of the first card, card count], both values narrowed to byte;
     * the array needs at least three slots.
     */
    public static void writeCode(byte[] code, byte type, int[] pattern)
    {
        code[0] = type;
        code[1] = (byte) pattern[0];
        code[2] = (byte) pattern.length;
    }

    public static void writeCodeAt(byte[] code, byte type, int pos, int[] pattern)
    {
        code[0] = type;
        code[1] = (byte) pattern[pos];
        code[2] = (byte) pattern.length;
    }

    // each value one below the previous; a first value of 13 or more never counts
    public static boolean isStraight(int[] pattern)
    {
        // Example: {7,6,5,4,3} passes, {7,6,6,5,4} fails at 6 to 6. A one-value array below 13
        // passes because the loop never runs.
        if (pattern[0] >= 13) return false;
        boolean straight = true;
        for (int i = 0; i < pattern.length - 1; i++)
            if (pattern[i] != pattern[i + 1] + 1)
                straight = false;
        return straight;
    }

    // first two equal
    public static boolean isPair(int[] pattern)
    {
        if (pattern[0] == pattern[1]) return true;
        else return false;
    }

    // pairs whose values fall by one from pair to pair
    public static boolean isConsecutivePairs(int[] pattern)
    {
        if (pattern[0] >= 13) return false;
        boolean cpairs = true;
        // Each step checks one pair and the next, so the length must be even or the reads run past
        // the end; {6,6,5,5,4,4} passes.
        for (int i = 0; i < pattern.length - 2; i += 2) {
            if (pattern[i] != pattern[i + 1]) cpairs = false;
            if (pattern[i] != pattern[i + 2] + 1) cpairs = false;
            if (pattern[i + 2] != pattern[i + 3]) cpairs = false;
        }
        return cpairs;
    }

    // first and third equal
    public static boolean isTriple(int[] pattern)
    {
        if (pattern[0] == pattern[2]) return true;
        else return false;
    }

    // triples whose values fall by one from triple to triple
    public static boolean isConsecutiveTriples(int[] pattern) {
        if (pattern[0] >= 13) return false;
        boolean ctriples = true;
        // Only the first and last of each triple are compared, so the middle counts as matching
        // only because equal values sit together; {9,9,9,8,8,8} passes.
        for (int i = 0; i < pattern.length - 3; i += 3) {
            if (pattern[i] != pattern[i + 2]) ctriples = false;
            if (pattern[i + 2] != pattern[i + 3] + 1) ctriples = false;
            if (pattern[i + 3] != pattern[i + 5]) ctriples = false;
        }
        return ctriples;
    }

    // first and last equal
    public static boolean isFirstEqualsLast(int[] pattern)
    {
        if (pattern[0] == pattern[pattern.length - 1]) return true;
        else return false;
    }

    // first two equal, last two equal, middle matching one of the sides
    public static boolean isFullHouse(int[] pattern)
    {
        if (pattern[0] == pattern[1] && pattern[3] == pattern[4]) {
            if (pattern[1] == pattern[2] || pattern[2] == pattern[3])
                return true;
        }
        return false;
    }

    public final int findTriplet(int[] pattern)
    {
        return locateTriplet(pattern);
    }

    // start of the first group if the groups' values form a straight, else -1
    public final int locateTriplet(int[] pattern)
    {
        // factors[i] ends as the number of entries equal to pattern[i], itself included; factorSum
        // ends as the sum of squared group sizes, since a group of k adds k plus two per equal
        // pair.
        int[] factors = new int[pattern.length];
        int factorSum = pattern.length;
        for (int i = 0; i < pattern.length; i++) {
            factors[i]++;
            for (int j = i + 1; j < pattern.length; j++) {
                if (pattern[i] == pattern[j]) {
                    factors[i]++;
                    factors[j]++;
                    factorSum += 2;
                }
            }
        }

        // A triple with a pair adds 9 + 4 = 13. Example {9,9,9,8,8,8,4,4,3,3}: 9+9+4+4 = 26,
        // triples found at 0 and 3, values 9 and 8 descend by one, result 0.
        if (factorSum % 13 == 0) {
            int[] tripletPos = new int[pattern.length / 5];
            int num = 0;
            for (int j = 0; j < pattern.length; j++) {
                if (factors[j] == 3) {
                    tripletPos[num] = j;
                    j += 2;
                    num++;
                }
            }
            int[] tripComp = new int[tripletPos.length];
            for (int j = 0; j < tripComp.length; j++) {
                tripComp[j] = pattern[tripletPos[j]];
            }
            if (isStraight(tripComp)) {
                return tripletPos[0];
            } else return -1;
        } else return -1;
    }

    // whether the attacker's hand code beats the defender's
    public static boolean beats(byte[] attacker, byte[] defender)
    {
        boolean canBeat = false;

        // The ILLEGAL test comes first, so an illegal attacker loses even to an illegal defender;
        // a BOMB_17 attacker then wins against anything, another BOMB_17 included.
        if (attacker[0] == HandEncoder.ILLEGAL) canBeat = false;
        else if (attacker[0] == HandEncoder.BOMB_17 || defender[0] == HandEncoder.ILLEGAL) canBeat = true;
        else if (attacker[0] == defender[0]) {
            // Same type: equal length and higher value wins, e.g. pair 9 over pair 5; a BOMB_4
            // also wins by being longer. Values compare as signed bytes.
            if ((attacker[2] == defender[2] && attacker[1] > defender[1])
                    || (attacker[2] > defender[2] && attacker[0] == HandEncoder.BOMB_4)) canBeat = true;
        } else if (defender[0] != HandEncoder.BOMB_17 && attacker[0] == HandEncoder.BOMB_4) canBeat = true;

        return canBeat;
    }
}
