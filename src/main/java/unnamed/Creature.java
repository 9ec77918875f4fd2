/*
 * Models one creature whose whole state is an int stats array plus two byte arrays of item ids: an
 * unequipped bag and an equipped list. Constructors seed the stats from static tables indexed by
 * Utils.normalizeCode(id). Getters then derive each maximum from the override slots 10, 12 and 13,
 * or, when those are zero, from base stats 0 to 2 through capped formulas. gainExp raises the
 * level in stat 5 and grants points in stat 4. tryEquip spends those points and unequip refunds
 * them, both moving ids between the bag and the equipped list by GameScreen.skillCosts rules.
 */
package unnamed;

/**
 * Stats are held by index in one int array; the constructors fill 0-3 from baseStats, 7 and 10
 * with hp, 8 and 12 with mp, 9 with the normalized code and 11 with the id passed in.
 */
public final class Creature {
    /**
     * Beyond the slots listed above, 4 holds points, 5 the level, 6 experience and 13 a max energy
     * override; arrays passed to the copying constructor need at least 14 entries, since
     * getMaxEnergy reads index 13.
     */
    public int[] stats;
    public byte[] bag;
    public byte[] equipped;
    /**
     * Written by every gainExp call; true only when that call raised stat 5.
     */
    public boolean levelChanged;
    /**
     * Level captured at the start of a gainExp call made below the cap; getLevelsGained measures
     * against it.
     */
    private int previousLevel;

    /**
     * One row per normalized code, copied into stats 0 to 3; the seven trailing rows are all zero.
     */
    public static final int[][] baseStats = {{45, 42, 44, 46}, {41, 38, 58, 37}, {58, 38, 36, 43}, {33, 63, 48, 40}, {40, 43, 58, 38}, {60, 41, 46, 35}, {42, 28, 39, 35}, {38, 53, 42, 39}, {38, 37, 51, 48}, {42, 55, 43, 39}, {59, 41, 35, 44}, {52, 41, 46, 37}, {61, 44, 33, 47}, {46, 58, 43, 39}, {52, 56, 44, 38}, {57, 33, 46, 36}, {60, 35, 50, 39}, {44, 48, 40, 60}, {48, 53, 39, 38}, {47, 36, 59, 35}, {56, 40, 48, 35}, {53, 33, 43, 36}, {49, 55, 41, 37}, {64, 43, 51, 32}, {38, 63, 54, 36}, {63, 42, 33, 49}, {46, 37, 61, 47}, {48, 42, 60, 39}, {38, 37, 59, 46}, {45, 48, 42, 58}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Copied as the starting equipped list; rows 30 to 36 are empty.
     */
    public static final byte[][] startingItems = {{18, 16, 11}, {1, 16, 9}, {18, 4, 10}, {18, 7, 12}, {6, 10, 13}, {16, 13, 2}, {18, 15, 3}, {0, 18, 6}, {10, 9, 11}, {15, 10, 9}, {18, 15, 5}, {6, 7, 20}, {16, 9, 13}, {18, 4, 2}, {7, 4, 17}, {16, 9, 4}, {4, 9, 17}, {3, 13, 20}, {7, 4, 10}, {15, 16, 9}, {0, 4, 10}, {16, 3, 19}, {18, 19, 20}, {16, 9, 14}, {18, 7, 17}, {4, 12, 11}, {6, 10, 5}, {7, 9, 11}, {0, 15, 11}, {6, 10, 2}, {}, {}, {}, {}, {}, {}, {}};
    public static final byte[] variants = {22, 0, 10, 41, 11, 31, 20, 40, 41, 40, 41, 0, 12, 31, 31, 30, 22, 42, 31, 21, 1, 32, 31, 2, 42, 41, 41, 2, 1, 12, 20, 1, 30, 1, 1, 1, 1};
    /**
     * Read only by Creature(int); it has 43 rows against 37 in the other tables, but
     * baseStats[code] is read first, so a code of 37 or more fails there.
     */
    public static final byte[][] baseVitals = {{50, 81, 3}, {45, 52, 3}, {53, 75, 3}, {44, 97, 5}, {48, 72, 4}, {49, 87, 4}, {43, 48, 2}, {40, 34, 3}, {46, 89, 3}, {56, 51, 3}, {64, 90, 2}, {54, 83, 2}, {51, 77, 3}, {47, 74, 4}, {55, 88, 4}, {65, 58, 3}, {84, 95, 1}, {99, 93, 1}, {81, 58, 2}, {58, 50, 2}, {57, 45, 2}, {52, 43, 2}, {63, 79, 4}, {78, 97, 3}, {64, 90, 4}, {62, 76, 4}, {60, 91, 4}, {49, 78, 3}, {61, 75, 3}, {66, 63, 5}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {49, 87, 4}, {0, 0, 0}};

    /**
     * Every array is copied, so later writes to the caller's arrays do not reach this creature.
     */
    public Creature(int[] stats, byte[] bag, byte[] equipped) {
        this.stats = copyInts(stats);
        this.bag = copyBytes(bag);
        this.equipped = copyBytes(equipped);
    }

    public Creature(int id, int hp) {
        this.stats = new int[14];
        this.stats[11] = id;
        int code = Utils.normalizeCode(id);
        System.arraycopy(baseStats[code], 0, this.stats, 0, baseStats[code].length);
        this.stats[9] = code;
        this.bag = new byte[0];
        this.equipped = copyBytes(startingItems[code]);
        // A nonzero hp becomes both current HP and the fixed max HP override in stat 10.
        if (hp != 0) {
            this.stats[7] = hp;
            this.stats[10] = hp;
        } else {
            this.stats[7] = this.getMaxHp();
            this.stats[10] = this.getMaxHp();
        }
        // Stat 12 stays zero, so max MP keeps following stat 1; stat 1 of 42 gives 4242 / 118 +
        // 420 / 11 + 1 = 35 + 38 + 1 = 74.
        this.stats[8] = this.getMaxMp();
    }

    /**
     * Id 5 is replaced by 41 before normalizing, so it picks up that row of the tables.
     */
    public Creature(int id) {
        if (id == 5) id = 41;
        this.stats = new int[14];
        this.stats[11] = id;
        int code = Utils.normalizeCode(id);
        System.arraycopy(baseStats[code], 0, this.stats, 0, baseStats[code].length);
        this.stats[9] = code;
        this.bag = new byte[0];
        this.equipped = copyBytes(startingItems[code]);
        // All three maxima are stored as overrides, so later changes to stats 0 to 2 do not move
        // them; a zero row leaves the overrides at zero and the formulas take over.
        this.stats[7] = this.stats[10] = baseVitals[code][0];
        this.stats[8] = this.stats[12] = baseVitals[code][1];
        this.stats[13] = baseVitals[code][2];
    }

    public final int getSpecies() {
        return this.stats[9];
    }

    public final int getId() {
        return this.stats[11];
    }

    private static int[] copyInts(int[] source) {
        int[] copy = new int[source.length];
        System.arraycopy(source, 0, copy, 0, copy.length);
        return copy;
    }

    private static byte[] copyBytes(byte[] source) {
        byte[] copy = new byte[source.length];
        System.arraycopy(source, 0, copy, 0, copy.length);
        return copy;
    }

    public final int getStat(int index) {
        return this.stats[index];
    }

    public final int getVariant() {
        return variants[this.stats[9]];
    }

    public final int getLevel() {
        return this.stats[5];
    }

    private void addLevels(int levels) {
        this.stats[5] += levels;
        if (this.stats[5] > 49) {
            this.stats[5] = 49;
        }
    }

    public final int getExp() {
        return this.stats[6];
    }

    /**
     * Below level 49 at most one level is gained per call, and each gained level adds 2 points to
     * stat 4.
     */
    public final void gainExp(int exp) {
        if (this.stats[5] != 49) {
            this.previousLevel = this.stats[5];
            this.stats[6] += exp;
            // At level 0 the threshold is 0, so any non-negative total lifts the creature to level
            // 1.
            if (this.stats[6] >= this.getExpToNextLevel()) {
                this.stats[6] -= this.getExpToNextLevel();
                this.addLevels(1);
                // Any remainder still at or above the new threshold is halved until it drops
                // below; level 2 with 0 exp gaining 2000 leaves 1200 at level 3, whose threshold
                // is 1200, so it halves to 600.
                while (this.stats[6] >= this.getExpToNextLevel()) {
                    this.stats[6] /= 2;
                }
            }
            // previousLevel is taken before the gain, so getLevelsGained gives 2 per level, here
            // always 2 because addLevels runs at most once.
            this.levelChanged = this.previousLevel != this.stats[5];
            if (this.levelChanged) {
                this.addToStat(4, this.getLevelsGained());
            }
        } else {
            // At the cap, experience is clamped to 19600, the level-49 threshold, and no points
            // are granted.
            this.stats[6] += exp;
            if (this.stats[6] > this.getMaxExp()) {
                this.stats[6] = this.getMaxExp();
            }
            this.levelChanged = false;
        }
    }

    /**
     * A deduction larger than the balance leaves zero.
     */
    public final void adjustPoints(int amount) {
        this.stats[4] += amount;
        if (this.stats[4] < 0) {
            this.stats[4] = 0;
        }
    }

    public final void resetHp() {
        this.stats[7] = this.getMaxHp();
    }

    public final void resetMp() {
        this.stats[8] = this.getMaxMp();
    }

    /**
     * Before the first gainExp call previousLevel is 0, so the result is twice the current level.
     */
    public final int getLevelsGained() {
        return (this.stats[5] - this.previousLevel) * 2;
    }

    private void addToStat(int index, int amount) {
        this.stats[index] += amount;
    }

    /**
     * The source only has to be positive, not at least amount, so it can drop below zero; when the
     * target is stat 0, HP is refilled, but getMaxHp reads stat 10 first, so the new stat 0
     * matters only when stat 10 is zero.
     */
    public final void transferStat(int to, int from, int amount) {
        if (this.stats[from] > 0) {
            this.stats[to] += amount;
            this.stats[from] -= amount;
            if (to == 0) {
                this.stats[7] = this.getMaxHp();
            }
        }
    }

    public final int getEquipped(int index) {
        return this.equipped[index];
    }

    public static int getSkillCost(int index) {
        return GameScreen.skillCosts[index];
    }

    public final int getEquippedCount() {
        return this.equipped.length;
    }

    public final void restoreHp() {
        this.stats[7] = this.getMaxHp();
    }

    public final void changeHp(int delta) {
        this.stats[7] += delta;
        if (this.stats[7] > this.getMaxHp()) {
            this.stats[7] = this.getMaxHp();
            return;
        } else if (this.stats[7] < 0) {
            this.stats[7] = 0;
        }
    }

    /**
     * Stat 5 never exceeds 49 through addLevels, so the first branch covers only values set directly.
     */
    public final int getExpToNextLevel() {
        if (this.stats[5] > 49) {
            return this.getMaxExp();
        }
        return expForLevel(this.stats[5]);
    }

    private int getMaxExp() {
        return expForLevel(49);
    }

    /**
     * Level 3 needs 1200; the clamp makes 19600 the largest threshold.
     */
    public static int expForLevel(int level) {
        if (level > 49) {
            level = 49;
        }
        return level * 400;
    }

    public final int getHp() {
        return this.stats[7];
    }

    public final boolean isFullHp() {
        if (this.stats[7] == this.getMaxHp()) {
            return true;
        }
        return false;
    }

    public final int getMp() {
        return this.stats[8];
    }

    /**
     * Unlike changeHp there is no floor at zero.
     */
    public final void changeMp(int delta) {
        this.stats[8] += delta;
        if (this.stats[8] > this.getMaxMp()) {
            this.stats[8] = this.getMaxMp();
        }
    }

    public final int getMaxHp() {
        if (this.stats[10] != 0) {
            return this.stats[10];
        }
        return calcMaxHp(this.stats[0]);
    }

    public final int getMaxMp() {
        if (this.stats[12] != 0) {
            return this.stats[12];
        }
        return calcMaxMp(this.stats[1]);
    }

    public final int getMaxEnergy() {
        if (this.stats[13] != 0) {
            return this.stats[13];
        }
        return calcMaxEnergy(this.stats[2]);
    }

    /**
     * Stat 3 of 46 gives (2116 + 20) / 24 = 89; stat 3 of 60 reaches 150, the cap.
     */
    public final int getSpeed() {
        int speed;
        if ((speed = (this.stats[3] * this.stats[3] + 20) / 24) > 150) {
            speed = 150;
        }
        return speed;
    }

    /**
     * Stat 3 of 46 gives 145 * 5 / 8 = 90; stat 3 of 60 or more gives the cap of 99.
     */
    public final int getDefense() {
        int defense;
        if ((defense = (this.stats[3] + 99) * 5 / 8) > 99) {
            defense = 99;
        }
        return defense;
    }

    /**
     * A stat of 61 or more hits the cap of 128, and a stat of 0 still yields 243 / 30 = 8, so the
     * derived maximum is never zero.
     */
    private static int calcMaxHp(int strength) {
        int hp;
        if ((hp = (strength * strength + 243) / 30) > 128) {
            hp = 128;
        }
        return hp;
    }

    private static int calcMaxMp(int base) {
        int mp;
        if ((mp = base * 101 / (base + 76) + base * 10 / 11 + 1) > 99) {
            mp = 99;
        }
        return mp;
    }

    /**
     * A stat of 44 gives 41 / 13 = 3; any stat of 72 or more yields 1.
     */
    private static int calcMaxEnergy(int base) {
        int energy;
        if ((energy = (85 - base) / 13) < 1) {
            energy = 1;
        }
        return energy;
    }

    public final int getBagItem(int index) {
        return this.bag[index];
    }

    private int getBagSkillCost(int index) {
        return GameScreen.skillCosts[this.bag[index]];
    }

    public final int getBagSize() {
        return this.bag.length;
    }

    /**
     * Removes only the first matching entry and lowers MP by its skill cost; nothing happens when
     * the item is not equipped.
     */
    public final void removeEquipped(int item) {
        int index = -1;
        for (int i = 0; i < this.equipped.length; i++) {
            if (this.equipped[i] == item) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Removing 16 from {18, 16, 11} finds index 1 and copies {18}, then {11}, into a
            // two-entry array.
            byte[] items = new byte[this.equipped.length - 1];
            System.arraycopy(this.equipped, 0, items, 0, index);
            System.arraycopy(this.equipped, index + 1, items, index, this.equipped.length - index - 1);
            this.equipped = items;
            this.changeMp(-GameScreen.getSkillCost(item));
        }
    }

    // Returns 0 on success, otherwise a code for the reason the item could not be equipped.
    public final int tryEquip(int index) {
        // Checks run in a fixed order and the first failure wins: 6 empty bag, 5 index past the
        // bag, 1 already equipped, 2 no free slot, 3 cost above max MP, 4 fewer than 2 points.
        if (this.bag.length == 0) {
            return 6;
        }
        if (index >= this.bag.length) {
            return 5;
        }
        if (this.equipped.length != 0) {
            for (int i = 0; i < this.equipped.length; i++) {
                if (this.equipped[i] == this.bag[index]) {
                    return 1;
                }
            }
        }
        if (this.getFreeSlots() <= 0) {
            return 2;
        }
        // Compared with max MP, whereas canAfford uses current MP.
        if (this.getBagSkillCost(index) > this.getMaxMp()) {
            return 3;
        }
        if (this.getStat(4) < 2) {
            return 4;
        }
        // Points are spent only after every check passes, so a failed attempt costs nothing.
        this.adjustPoints(-2);
        byte[] newEquipped = new byte[this.equipped.length + 1];
        System.arraycopy(this.equipped, 0, newEquipped, 0, this.equipped.length);
        newEquipped[this.equipped.length] = this.bag[index];
        // The equipped list is kept in the order given by skillCosts, while the bag is kept in
        // descending order after every change.
        Utils.sortByRank(newEquipped, GameScreen.skillCosts);
        this.equipped = newEquipped;
        this.bag = Utils.removeAt(this.bag, index);
        Utils.sortDescending(this.bag);
        return 0;
    }

    /**
     * Refunds the 2 points tryEquip spent; MP is not changed here, unlike removeEquipped, and an
     * index past the end returns without effect.
     */
    public final void unequip(int index) {
        if (index >= this.equipped.length) return;
        this.adjustPoints(2);
        byte[] newBag = new byte[this.bag.length + 1];
        System.arraycopy(this.bag, 0, newBag, 0, this.bag.length);
        newBag[this.bag.length] = this.equipped[index];
        this.bag = newBag;
        this.equipped = Utils.removeAt(this.equipped, index);
        Utils.sortDescending(this.bag);
    }

    public final boolean canAfford(int item) {
        if (this.getMp() >= GameScreen.getSkillCost(item)) {
            return true;
        }
        return false;
    }

    /**
     * For stat 2 of 44 the maximum is 5, so three starting items leave 2 free; more equipped items
     * than slots still gives 0.
     */
    public final int getFreeSlots() {
        int slots;
        if ((slots = this.getMaxSlots() - this.getEquippedCount()) < 0) {
            slots = 0;
        }
        return slots;
    }

    public final void addToBag(byte[] items) {
        if (items.length == 0) return;
        byte[] newBag = new byte[this.bag.length + items.length];
        System.arraycopy(this.bag, 0, newBag, 0, this.bag.length);
        System.arraycopy(items, 0, newBag, this.bag.length, items.length);
        this.bag = newBag;
        Utils.sortDescending(this.bag);
    }

    /**
     * Stat 2 of 44 gives 42 * 10 / 82 = 5; stat 2 of 68 or more reaches the cap of 7.
     */
    private int getMaxSlots() {
        int slots;
        if ((slots = (this.stats[2] - 2) * 10 / 82) > 7) {
            slots = 7;
        }
        return slots;
    }
}
