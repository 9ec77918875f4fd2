/*
 * Turns a hand, passed as an Option with type, value and count fields, into an integer score.
 * scoreOf looks up a base number in scoreTable, using Scorer.variant / 10 as the group, the hand
 * type as the row and o.value as the column. It then uses that number directly, multiplies it for
 * BOMB_4, or passes it to one of five variant-dependent formulas, and finally adds baseBonus.
 * scoreMove starts from scoreOf and adds fixed bomb bonuses, then for some variants a per-count
 * penalty or a seat-position bonus. All state read here is static: Scorer.variant, Shuffler.seats
 * and baseBonus.
 */
package unnamed;

/**
 * scoreTable has five groups, one per tens digit of Scorer.variant from 0 to 40. Each group holds
 * seven rows of seventeen ints, and rows 0 to 6 are indexed by the HandEncoder constants SINGLE to
 * QUAD_PAIRS. For example, variant 12 and a PAIR of value 3 read scoreTable[1][1][3] = 8.
 */
public final class ScoreCalculator {

    // indexed by [variant / 10][hand type][rank index]
    public final static int scoreTable[][][] = new int[][][] {
            {
                    {
                            1,
                            2,
                            3,
                            4,
                            5,
                            6,
                            7,
                            8,
                            10,
                            14,
                            20,
                            28,
                            0,
                            38,
                            0,
                            50,
                            64
                    },// nsingle
                    {
                            2,
                            4,
                            6,
                            8,
                            10,
                            12,
                            14,
                            16,
                            20,
                            28,
                            40,
                            56,
                            0,
                            76,
                            0,
                            100,
                            128
                    },// npair
                    {
                            3,
                            6,
                            9,
                            12,
                            15,
                            18,
                            21,
                            24,
                            30,
                            42,
                            60,
                            84,
                            0,
                            114,
                            0,
                            0,
                            0
                    },// ntriple
                    {
                            5,
                            10,
                            15,
                            20,
                            25,
                            30,
                            35,
                            40,
                            50,
                            70,
                            100,
                            140,
                            0,
                            190,
                            0,
                            0,
                            0
                    },
                    {
                            6,
                            12,
                            18,
                            24,
                            30,
                            36,
                            42,
                            48,
                            60,
                            84,
                            120,
                            168,
                            0,
                            228,
                            0,
                            0,
                            0
                    },
                    {
                            6,
                            12,
                            18,
                            24,
                            30,
                            36,
                            42,
                            48,
                            60,
                            84,
                            120,
                            168,
                            0,
                            228,
                            0,
                            0,
                            0
                    },
                    {
                            9,
                            18,
                            27,
                            36,
                            45,
                            54,
                            63,
                            72,
                            90,
                            126,
                            180,
                            252,
                            0,
                            342,
                            0,
                            0,
                            0
                    }
            },
            {
                    {
                            1,
                            2,
                            3,
                            4,
                            5,
                            6,
                            7,
                            8,
                            12,
                            20,
                            32,
                            48,
                            0,
                            68,
                            0,
                            92,
                            120
                    },// nsingle
                    {
                            2,
                            4,
                            6,
                            8,
                            10,
                            12,
                            14,
                            16,
                            24,
                            40,
                            64,
                            96,
                            0,
                            136,
                            0,
                            184,
                            240
                    },// npair
                    {
                            1,
                            2,
                            3,
                            4,
                            5,
                            6,
                            7,
                            8,
                            12,
                            20,
                            32,
                            48,
                            0,
                            68,
                            0,
                            0,
                            0
                    },// ntriple
                    {
                            5,
                            10,
                            15,
                            20,
                            25,
                            30,
                            35,
                            40,
                            60,
                            100,
                            160,
                            240,
                            0,
                            340,
                            0,
                            0,
                            0
                    },
                    {
                            4,
                            8,
                            12,
                            16,
                            20,
                            24,
                            28,
                            32,
                            48,
                            80,
                            128,
                            192,
                            0,
                            272,
                            0,
                            0,
                            0
                    },
                    {
                            7,
                            14,
                            21,
                            28,
                            35,
                            42,
                            49,
                            56,
                            84,
                            140,
                            224,
                            336,
                            0,
                            476,
                            0,
                            0,
                            0
                    },
                    {
                            9,
                            18,
                            27,
                            36,
                            45,
                            54,
                            63,
                            72,
                            108,
                            180,
                            288,
                            432,
                            0,
                            612,
                            0,
                            0,
                            0
                    }
            },
            {
                    {
                            1,
                            2,
                            3,
                            4,
                            5,
                            6,
                            7,
                            8,
                            9,
                            10,
                            11,
                            12,
                            0,
                            13,
                            0,
                            14,
                            15
                    },// nsingle
                    {
                            2,
                            4,
                            6,
                            8,
                            10,
                            12,
                            14,
                            16,
                            18,
                            20,
                            22,
                            24,
                            0,
                            26,
                            0,
                            28,
                            30
                    },// npair
                    {
                            3,
                            6,
                            9,
                            12,
                            15,
                            18,
                            21,
                            24,
                            27,
                            30,
                            33,
                            36,
                            0,
                            39,
                            0,
                            0,
                            0
                    },// ntriple
                    {
                            5,
                            10,
                            15,
                            20,
                            25,
                            30,
                            35,
                            40,
                            45,
                            50,
                            55,
                            60,
                            0,
                            65,
                            0,
                            0,
                            0
                    },
                    {
                            4,
                            8,
                            12,
                            16,
                            20,
                            24,
                            28,
                            32,
                            36,
                            40,
                            44,
                            48,
                            0,
                            52,
                            0,
                            0,
                            0
                    },
                    {
                            6,
                            12,
                            18,
                            24,
                            30,
                            36,
                            42,
                            48,
                            54,
                            60,
                            66,
                            72,
                            0,
                            78,
                            0,
                            0,
                            0
                    },
                    {
                            9,
                            18,
                            27,
                            36,
                            45,
                            54,
                            63,
                            72,
                            81,
                            90,
                            99,
                            108,
                            0,
                            117,
                            0,
                            0,
                            0
                    }
            },
            {
                    {
                            1,
                            2,
                            3,
                            4,
                            5,
                            6,
                            7,
                            8,
                            10,
                            12,
                            14,
                            18,
                            0,
                            22,
                            0,
                            26,
                            32
                    },// nsingle
                    {
                            2,
                            4,
                            6,
                            8,
                            10,
                            12,
                            14,
                            16,
                            20,
                            24,
                            28,
                            36,
                            0,
                            44,
                            0,
                            52,
                            64
                    },// npair
                    {
                            4,
                            8,
                            12,
                            16,
                            20,
                            24,
                            28,
                            32,
                            40,
                            48,
                            56,
                            72,
                            0,
                            88,
                            0,
                            0,
                            0
                    },// ntriple
                    {
                            5,
                            10,
                            15,
                            20,
                            25,
                            30,
                            35,
                            40,
                            50,
                            60,
                            70,
                            90,
                            0,
                            110,
                            0,
                            0,
                            0
                    },
                    {
                            6,
                            12,
                            18,
                            24,
                            30,
                            36,
                            42,
                            48,
                            60,
                            72,
                            84,
                            108,
                            0,
                            132,
                            0,
                            0,
                            0
                    },
                    {
                            7,
                            14,
                            21,
                            28,
                            35,
                            42,
                            49,
                            56,
                            70,
                            84,
                            98,
                            126,
                            0,
                            154,
                            0,
                            0,
                            0
                    },
                    {
                            9,
                            18,
                            27,
                            36,
                            45,
                            54,
                            63,
                            72,
                            90,
                            108,
                            126,
                            162,
                            0,
                            198,
                            0,
                            0,
                            0
                    }
            },
            {
                    {
                            1,
                            2,
                            3,
                            4,
                            5,
                            6,
                            7,
                            8,
                            10,
                            14,
                            22,
                            38,
                            0,
                            60,
                            0,
                            124,
                            252
                    },// nsingle
                    {
                            2,
                            4,
                            6,
                            8,
                            10,
                            12,
                            14,
                            16,
                            20,
                            28,
                            44,
                            76,
                            0,
                            120,
                            0,
                            248,
                            504
                    },// npair
                    {
                            3,
                            6,
                            9,
                            12,
                            15,
                            18,
                            21,
                            24,
                            30,
                            42,
                            66,
                            114,
                            0,
                            180,
                            0,
                            0,
                            0
                    },// ntriple
                    {
                            5,
                            10,
                            15,
                            20,
                            25,
                            30,
                            35,
                            40,
                            50,
                            70,
                            110,
                            190,
                            0,
                            300,
                            0,
                            0,
                            0
                    },
                    {
                            6,
                            12,
                            18,
                            24,
                            30,
                            36,
                            42,
                            48,
                            60,
                            84,
                            132,
                            228,
                            0,
                            360,
                            0,
                            0,
                            0
                    },
                    {
                            7,
                            14,
                            21,
                            28,
                            35,
                            42,
                            49,
                            56,
                            70,
                            98,
                            154,
                            266,
                            0,
                            420,
                            0,
                            0,
                            0
                    },
                    {
                            9,
                            18,
                            27,
                            36,
                            45,
                            54,
                            63,
                            72,
                            90,
                            126,
                            198,
                            342,
                            0,
                            540,
                            0,
                            0,
                            0
                    }
            }
    };

    /**
     * Added in scoreOf to every non-null option after the type-specific part; since it is public
     * and not final, changing it shifts all scores equally. With -30, a PAIR worth 8 in the table
     * scores 8 - 30 = -22.
     */
    public static int baseBonus = -30;

    /**
     * Scales a STRAIGHT's single-row value by o.count, passed as num; a variant missing from the
     * switch keeps the starting 0.
     */
    private static int scoreFormulaA(int baseScore, int num)
    {
        int score = 0;
        switch (Scorer.variant) {
            case 0:
            case 1:
            case 2:
                // Groups 0, 10 and 20 leave every straight at 0, so after baseBonus it scores -30
                // whatever its length and value.
                score = 0;
                break;
            case 10:
            case 11:
            case 12:
                score = 0;
                break;
            case 20:
            case 21:
            case 22:
                score = 0;
                break;
            case 30:
            case 31:
            case 32:
                // Example: base 6 and num 5 give 6 * 6 = 36.
                score = baseScore * (num + 1);
                break;
            case 40:
            case 41:
            case 42:
                // Example: base 6 and num 5 give 6 * 3 = 18; num 2 gives 0, and a num below 2
                // makes the score negative.
                score = baseScore * (num - 2);
                break;
        }
        return score;
    }

    /**
     * Scales a PCPAIRS single-row value by num: groups 0 and 20 take the plain product, the other
     * three halve it. Multiplying before dividing keeps precision: base 5 and num 3 give 15 / 2 =
     * 7, whereas halving first would give 5 / 2 * 3 = 6.
     */
    private static int scoreFormulaB(int baseScore, int num)
    {
        int score = 0;
        switch (Scorer.variant) {
            case 0:
            case 1:
            case 2:
                // Example: base 4 and num 6 give 24.
                score = num * baseScore;
                break;
            case 10:
            case 11:
            case 12:
                // Example: base 3 and num 4 give 12 / 2 = 6.
                score = num * baseScore / 2;
                break;
            case 20:
            case 21:
            case 22:
                score = num * baseScore;
                break;
            case 30:
            case 31:
            case 32:
                score = num * baseScore / 2;
                break;
            case 40:
            case 41:
            case 42:
                score = num * baseScore / 2;
                break;
        }
        return score;
    }

    /**
     * Scales a PCTRIPLES single-row value by num with a fraction per group: five thirds, five
     * sixths, one, one third or one half; every case multiplies before dividing.
     */
    private static int scoreFormulaC(int baseScore, int num)
    {
        int score = 0;
        switch (Scorer.variant) {
            case 0:
            case 1:
            case 2:
                // Example: base 4 and num 2 give 40 / 3 = 13; dividing 5 by 3 first would give 1
                // and a score of 8.
                score = num * baseScore * 5 / 3;
                break;
            case 10:
            case 11:
            case 12:
                // Example: base 4 and num 3 give 60 / 6 = 10.
                score = num * baseScore * 5 / 6;
                break;
            case 20:
            case 21:
            case 22:
                score = num * baseScore;
                break;
            case 30:
            case 31:
            case 32:
                // Example: base 7 and num 2 give 14 / 3 = 4.
                score = num * baseScore / 3;
                break;
            case 40:
            case 41:
            case 42:
                // Example: base 9 and num 3 give 27 / 2 = 13.
                score = num * baseScore / 2;
                break;
        }
        return score;
    }

    /**
     * Used for PLANE_PAIRS hands. For variants 10 to 12 and 40 to 42 the result can be negative. For
     * example, with num 3 and base 10, the result is 30/5 - 10 = -4.
     */
    private static int scoreFormulaD(int baseScore, int num)
    {
        int score = 0;
        switch (Scorer.variant) {
            case 0:
            case 1:
            case 2:
                // Example: base 3 and num 2 give 72 / 5 = 14, truncated from 14.4.
                score = num * baseScore * 12 / 5;
                break;
            case 10:
            case 11:
            case 12:
                // The division binds before the subtraction, so with a positive base the result is
                // negative whenever num is below 5, and exactly 0 at num 5.
                score = num * baseScore / 5 - baseScore;
                break;
            case 20:
            case 21:
            case 22:
                // Group 20 takes the plain product here, as it does in formulas B, C and E.
                score = num * baseScore;
                break;
            case 30:
            case 31:
            case 32:
                // Same factor as variants 0 to 2, so groups 0 and 30 differ here only through
                // their table values.
                score = num * baseScore * 12 / 5;
                break;
            case 40:
            case 41:
            case 42:
                // Same rule as variants 10 to 12.
                score = num * baseScore / 5 - baseScore;
                break;
        }
        return score;
    }

    /**
     * Used for PLANE_SINGLES hands. For example, with variant 30, num 8 and base 2, the result is 16/4 +
     * 2 = 6.
     */
    private static int scoreFormulaE(int baseScore, int num)
    {
        int score = 0;
        switch (Scorer.variant) {
            case 0:
            case 1:
            case 2:
                // Example: base 2 and num 8 give 208 / 4 = 52.
                score = num * baseScore * 13 / 4;
                break;
            case 10:
            case 11:
            case 12:
                // With a positive base this is negative whenever num is below 4; num 8 and base 2
                // give 4 - 2 = 2.
                score = num * baseScore / 4 - baseScore;
                break;
            case 20:
            case 21:
            case 22:
                // Example: base 5 and num 8 give 40.
                score = num * baseScore;
                break;
            case 30:
            case 31:
            case 32:
                score = num * baseScore / 4 + baseScore;
                break;
            case 40:
            case 41:
            case 42:
                // Example: base 3 and num 8 give 24 / 4 = 6.
                score = num * baseScore / 4;
                break;
        }
        return score;
    }

    /**
     * Builds the score in two steps. The first is a type-specific part from scoreTable: read
     * directly for seven types, multiplied for BOMB_4, fixed for BOMB_17, or scaled by a formula
     * for the five sequence types. The second adds baseBonus. A type outside the fourteen cases,
     * such as ILLEGAL, scores just baseBonus.
     */
    public static int scoreOf(Option o)
    {
        // A null option returns 0 without baseBonus, so it ranks above any non-null option whose
        // table part is below 30.
        if (o == null) return 0;

        int score = 0;
        // Variants 0 to 42 map to groups 0 to 4 of scoreTable by integer division.
        int varCode = Scorer.variant / 10;

        switch (o.type) {
            case HandEncoder.SINGLE:
            case HandEncoder.PAIR:
            case HandEncoder.TRIPLE:
            case HandEncoder.TRIPLE_PAIR:
            case HandEncoder.TRIPLE_SINGLE:
            case HandEncoder.QUAD_SINGLES:
            case HandEncoder.QUAD_PAIRS:
                // Works because these seven types are numbered 0 to 6, matching the row order;
                // o.value picks one of the seventeen columns, some of which hold 0.
                score = scoreTable[varCode][o.type][o.value];
                break;
            case HandEncoder.BOMB_4:
                // Uses the single row: variant 0, count 4 and value 2 read 3 and give 10 * 4 * 3 =
                // 120, then 90 after baseBonus.
                score = 10 * o.count * scoreTable[varCode][HandEncoder.SINGLE][o.value];
                break;
            case HandEncoder.BOMB_17:
                // A fixed value independent of value and variant, 9969 after baseBonus.
                score = 9999;
                break;
            case HandEncoder.STRAIGHT:
                // Sequence types are scored from the single row at o.value, scaled by o.count.
                score = scoreFormulaA(scoreTable[varCode][HandEncoder.SINGLE][o.value], o.count);
                break;
            case HandEncoder.PCPAIRS:
                // Example with variant 10: value 4 reads scoreTable[1][0][4] = 5, and count 6
                // gives 30 / 2 = 15, then 15 - 30 = -15.
                score = scoreFormulaB(scoreTable[varCode][HandEncoder.SINGLE][o.value], o.count);
                break;
            case HandEncoder.PCTRIPLES:
                score = scoreFormulaC(scoreTable[varCode][HandEncoder.SINGLE][o.value], o.count);
                break;
            case HandEncoder.PLANE_PAIRS:
                // Example with variant 10: value 8 reads 12, and count 10 gives 120 / 5 - 12 = 12,
                // then 12 - 30 = -18.
                score = scoreFormulaD(scoreTable[varCode][HandEncoder.SINGLE][o.value], o.count);
                break;
            case HandEncoder.PLANE_SINGLES:
                // Example with variant 30: value 0 reads 1, and count 8 gives 8 / 4 + 1 = 3, then
                // -27 after baseBonus.
                score = scoreFormulaE(scoreTable[varCode][HandEncoder.SINGLE][o.value], o.count);
                break;
        }
        // Applied to every type past the null check, the bombs and ILLEGAL included.
        score += baseBonus;

        return score;
    }

    /**
     * Adds bomb bonuses and variant-dependent adjustments to scoreOf. destPos and selfPos are
     * compared as seats modulo Shuffler.seats, and numRem is only compared against 3. o must be
     * non-null, since o.type is read right after scoreOf.
     */
    public static int scoreMove(Option o, int destPos, int selfPos, int numRem)
    {
        // endsAtSelf is 1 when the destination is this seat. endsBeforeSelf is 1 when the seat after the
        // destination wraps around to this seat under Shuffler.seats.
        int endsAtSelf = destPos == selfPos ? 1 : 0;
        // Example with 4 seats and selfPos 0: destPos 3 wraps to 0 and sets endsBeforeSelf, while
        // destPos 1 or 2 sets neither flag.
        int endsBeforeSelf = (destPos + 1) % Shuffler.seats == selfPos ? 1 : 0;
        // 1 only when both flags are 0; the seat bonus below needs it to be 0, that is, the
        // destination is this seat or the one just before it.
        int endNeither = endsAtSelf == 0 && endsBeforeSelf == 0 ? 1 : 0;

        int score = scoreOf(o);
        switch (o.type) {
            case HandEncoder.BOMB_4:
                // Stacks on the table part: a BOMB_4 in variant 0 with count 4 and value 2 reaches
                // 90 + 1000 = 1090 before the variant step.
                score += 1000;
                break;
            case HandEncoder.BOMB_17:
                // With scoreOf's 9969 this gives 19969 before the variant step.
                score += 10000;
                break;
        }

        // Variants 10, 20 to 22, 30 and 40 match no case and keep the score unchanged.
        switch (Scorer.variant) {
            case 0:
            case 1:
            case 2:
                // Subtracts 100 per unit of o.count, so the 1090 BOMB_4 above drops to 690 at
                // count 4.
                score -= o.count * 100;
                break;
            case 11:
            case 12:
                // With numRem at 3 or less and the destination at or just before this seat, the
                // score gains 1000; variants 31, 32, 41 and 42 below apply the same rule.
                if (numRem <= 3 && endNeither == 0) score += 1000;
                break;
            case 31:
            case 32:
                if (numRem <= 3 && endNeither == 0) score += 1000;
                break;
            case 41:
            case 42:
                if (numRem <= 3 && endNeither == 0) score += 1000;
                break;
        }

        score += 0;

        return score;
    }
}
