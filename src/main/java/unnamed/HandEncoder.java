/*
 * Classifies an array of card values by its length. encode switches on pattern.length, tries the
 * shapes allowed for that length in a fixed order using HandAnalyzer's checks and its own private
 * ones, and writes the first match into a three-byte code. A pattern matching no shape keeps the
 * type ILLEGAL. The private group finders reuse the squared-group-size counting of locateTriplet.
 */
package unnamed;

// Hand pattern recognition
public final class HandEncoder extends HandAnalyzer {
    /**
     * Types 0 to 6 double as row indexes into ScoreCalculator.scoreTable, which has seven rows per
     * group, so their numbers must stay in step with it.
     */
    public static final byte ILLEGAL = 0x78;
    public static final byte SINGLE = 0;
    public static final byte PAIR = 1;
    public static final byte TRIPLE = 2;
    public static final byte STRAIGHT = 9;
    public static final byte PCPAIRS = 10;
    public static final byte PCTRIPLES = 11;
    public static final byte QUAD_PAIRS = 6;
    public static final byte PLANE_PAIRS = 12;
    public static final byte BOMB_17 = 8;
    public static final byte BOMB_4 = 7;
    public static final byte TRIPLE_PAIR = 3;
    public static final byte TRIPLE_SINGLE = 4;
    public static final byte QUAD_SINGLES = 5;
    public static final byte PLANE_SINGLES = 13;

    @Override
    public final byte[] encode(int[] pattern)
    {
        // An empty array or any unmatched shape returns this ILLEGAL default with zero value and
        // count.
        byte[] code = {ILLEGAL, 0, 0};

        switch (pattern.length) {
            case 0:
                break;

            case 1:
                writeCode(code, SINGLE, pattern);
                break;

            case 2:
                if (isPair(pattern)) writeCode(code, PAIR, pattern);
                else if (isFifteenPair(pattern)) writeCode(code, BOMB_17, pattern);
                break;

            case 3:
                if (isTriple(pattern)) writeCode(code, TRIPLE, pattern);
                break;

            case 4:
                // BOMB_4 goes first because four equal values also pass isPairAligned. Index 1
                // lies in the three equal values whichever end holds the extra, as in {7,7,7,2}
                // and {9,4,4,4}.
                if (isFirstEqualsLast(pattern)) writeCode(code, BOMB_4, pattern);
                else if (isPairAligned(pattern)) writeCodeAt(code, TRIPLE_SINGLE, 1, pattern);
                break;

            case 5:
                if (isStraight(pattern)) writeCode(code, STRAIGHT, pattern);
                else if (isFullHouse(pattern)) writeCodeAt(code, TRIPLE_PAIR, 2, pattern);
                break;

            case 6:
                if (isStraight(pattern)) writeCode(code, STRAIGHT, pattern);
                else if (isConsecutivePairs(pattern)) writeCode(code, PCPAIRS, pattern);
                else if (isConsecutiveTriples(pattern)) writeCode(code, PCTRIPLES, pattern);
                else if (isInterleaved(pattern)) writeCodeAt(code, QUAD_SINGLES, 2, pattern);
                break;

            case 7:
                if (isStraight(pattern)) writeCode(code, STRAIGHT, pattern);
                break;

            case 8:
                if (isStraight(pattern)) writeCode(code, STRAIGHT, pattern);
                else if (isConsecutivePairs(pattern)) writeCode(code, PCPAIRS, pattern);
                else {
                    int quad = -1;
                    // Tried before findEightPattern; for eight cards it accepts two descending
                    // runs of three plus two loose cards, such as {9,9,9,8,8,8,5,3}.
                    if ((quad = findQuad(pattern)) != -1) writeCodeAt(code, PLANE_SINGLES, quad, pattern);
                    else {
                        int eightPat =-1;
                        if ((eightPat = findEightPattern(pattern)) != -1) writeCodeAt(code, QUAD_PAIRS, eightPat, pattern);
                    }
                }
                break;

            default:
                if (isStraight(pattern)) writeCode(code, STRAIGHT, pattern);
                else if ((pattern.length & 1) == 0 && isConsecutivePairs(pattern)) writeCode(code, PCPAIRS, pattern);
                else if (pattern.length % 3 == 0 && isConsecutiveTriples(pattern)) writeCode(code, PCTRIPLES, pattern);
                else {
                    int quad = -1;
                    int trip = -1;

                    // (length & 3) == 0 tests for a multiple of four, as (length & 1) == 0 above
                    // tests for an even length.
                    if ((pattern.length & 3) == 0 && (quad = findQuad(pattern)) != -1) writeCodeAt(code, PLANE_SINGLES, quad, pattern);
                    else if (pattern.length % 5 == 0 && (trip = findTriplet(pattern)) != -1) writeCodeAt(code, PLANE_PAIRS, trip, pattern);
                }
                break;
        }

        return code;
    }

    private static boolean isFifteenPair(int[] pattern)
    {
        // Only the second value is tested; the first becomes the coded value.
        if (pattern[1] == 15) return true;
        else return false;
    }

    private static boolean isPairAligned(int[] pattern)
    {
        // True when three equal values sit at the front (0 equals 2) or the back (1 equals 3).
        if (!(pattern[0] == pattern[2] || pattern[1] == pattern[3])) return false;
        else return true;
    }

    private int findQuad(int[] pattern)
    {
        return locateQuad(pattern);
    }

    // start of the first group if the groups' values form a straight, else -1
    private int locateQuad(int[] pattern)
    {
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

        // A group of three with a single adds 9 + 1 = 10. Example {9,9,9,8,8,8,5,3}: 9+9+1+1 = 20,
        // groups of three at 0 and 3, values 9 and 8 descend by one, result 0.
        if (factorSum % 10 == 0) {
            int[] quadPos = new int[pattern.length / 4];
            int num = 0;
            for (int j = 0; j < pattern.length; j++) {
                // Collects each position whose value occurs exactly three times, then skips the
                // next two, which assumes those equal values are adjacent.
                if (factors[j] == 3) {
                    quadPos[num] = j;
                    j += 2;
                    num++;
                }
            }
            int[] quadComp = new int[quadPos.length];
            for (int j = 0; j < quadComp.length; j++) {
                quadComp[j] = pattern[quadPos[j]];
            }
            if (isStraight(quadComp)) return quadPos[0];
            else return -1;
        } else return -1;
    }

    private static boolean isInterleaved(int[] pattern)
    {
        // Accepts four equal values at 1..4, at 0..3 with a differing last two, or at 2..5 with a
        // differing first two; {9,9,9,9,5,5} fails all three.
        if (!(pattern[1] == pattern[4] || (pattern[0] == pattern[3] && pattern[4] != pattern[5]) || (pattern[2] == pattern[5] && pattern[0] != pattern[1])))
            return false;
        return true;
    }

    private int findEightPattern(int[] pattern)
    {
        // {9,9,9,9,5,5,3,3} weighs 16+4+4 = 24, and the four equal values start at 0; the branches
        // below try start 0, then 2, else 4.
        if (countPairWeight(pattern) == 24) {
            if (pattern[0] == pattern[3]) return 0;
            else if (pattern[2] == pattern[5]) return 2;
            else return 4;
        } else return -1;
    }

    // length plus two for every pair of equal values
    private static int countPairWeight(int[] pattern)
    {
        int weight = pattern.length;
        for (int i = 0; i < pattern.length; i++) {
            for (int j = i + 1; j < pattern.length; j++) {
                if (pattern[i] == pattern[j]) weight += 2;
            }
        }
        return weight;
    }
}
