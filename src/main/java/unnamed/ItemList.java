/*
 * Keeps one seat's list of Card objects, copied from a source range and re-sorted after every add
 * or removal by a bubble sort that swaps a pair whenever Card.isBefore(left, right) holds. A
 * second array, savedItems, set from outside, can be sorted, encoded through the HandAnalyzer as
 * ranks, or removed from the main list. Static helpers sort whole arrays or prefixes, turn cards
 * into ranks, and move a grid-shaped block to the end of an array.
 */
package unnamed;

public class ItemList extends Card {

    public HandAnalyzer analyzer;
    public int seat;
    public Card[] items;
    public Card[] savedItems;
    /**
     * Decremented by consumeRemaining with no lower bound; hasRemaining reports whether it is
     * above zero.
     */
    public int remaining;

    public final boolean hasRemaining() {
        if (this.remaining > 0) return true;
        return false;
    }

    public final void consumeRemaining() {
        --this.remaining;
    }

    public final void clearLists() {
        this.savedItems = null;
        this.items = null;
    }

    /**
     * The creature argument is not kept; the copy shares the Card objects but not the source
     * array.
     */
    public ItemList(Card[] source, int start, int count, int seat, HandAnalyzer analyzer, Creature creature) {
        this.items = new Card[count];
        System.arraycopy(source, start, this.items, 0, count);
        this.sortItems();
        this.seat = seat;
        this.analyzer = analyzer;
    }

    /**
     * Removes the saved cards from items and leaves savedItems itself as it is.
     */
    public void restoreSaved() {
        this.removeCards(this.savedItems);
    }

    public void removeCards(Card[] remove) {
        this.items = this.removeItems(this.items, remove);
        this.sortItems();
    }

    public void addRange(Card[] source, int start, int count) {
        this.items = concatRange(this.items, source, start, count);
        this.sortItems();
    }

    private void sortItems() {
        // When the passes finish, Card.isBefore is false for every adjacent pair.
        for (int i = 0; i < this.items.length - 1; ++i) for (int j = 0; j < this.items.length - i - 1; ++j) if (Card.isBefore(this.items[j], this.items[j + 1])) swapItems(this.items, j, j + 1);
    }

    public static Card[] sortArray(Card[] itemArray) {
        for (int i = 0; i < itemArray.length - 1; ++i) for (int j = 0; j < itemArray.length - i - 1; ++j) if (Card.isBefore(itemArray[j], itemArray[j + 1])) swapItems(itemArray, j, j + 1);
        return itemArray;
    }

    /**
     * Sorts only the first count entries, with count clamped to the array length.
     */
    public static Card[] sortPrefix(Card[] itemArray, int count) {
        if (count > itemArray.length) {
            count = itemArray.length;
        }
        for (int i = 0; i < count - 1; ++i) for (int j = 0; j < count - i - 1; ++j) if (Card.isBefore(itemArray[j], itemArray[j + 1])) swapItems(itemArray, j, j + 1);
        return itemArray;
    }

    public final void sortSaved() {
        for (int i = 0; i < this.savedItems.length - 1; ++i) for (int j = 0; j < this.savedItems.length - i - 1; ++j) if (Card.isBefore(this.savedItems[j], this.savedItems[j + 1])) swapItems(this.savedItems, j, j + 1);
    }

    // Moves the block starting at the marked rank to the end of the array, then sorts the leading part.
    public static void arrangeGrid(Card[] itemArray, byte[] markers) {
        int colWidth = 1;
        int colCount = 3;
        // markers[0] picks the block shape, with width 1 and 3 columns for unlisted values;
        // markers[1] is the rank to find and markers[2] scales the sorted prefix.
        switch (markers[0]) {
            case 5: {
                colWidth = 6;
                colCount = 4;
                break;
            }
            case 6: {
                colWidth = 8;
                colCount = 4;
                break;
            }
            case 3: 
            case 12: {
                colWidth = 5;
                colCount = 3;
                break;
            }
            case 4: 
            case 13: {
                colWidth = 4;
                colCount = 3;
                break;
            }
        }
        int rowCount = itemArray.length / colWidth;
        int startIdx = 0;
        int idx = 0;
        // If no card has that rank, startIdx equals the array length and any swap below goes out
        // of bounds.
        while (idx < itemArray.length && itemArray[idx].rank != markers[1]) {
            ++startIdx;
            ++idx;
        }
        idx = 0;
        // Walks the block from its last cell backward, sending cell startIdx + colCount * row +
        // col to positions counting down from the end.
        for (int row = rowCount - 1; row >= 0; --row) for (int col = colCount - 1; col >= 0; --col) {
            swapItems(itemArray, startIdx + colCount * row + col, itemArray.length - 1 - idx);
            ++idx;
        }
        // markers[0] of 5 gives width 6 and 4 columns, so with markers[2] of 12 the first (6 - 4)
        // * 12 / 6 = 4 cards are sorted.
        sortPrefix(itemArray, (colWidth - colCount) * markers[2] / (colWidth));
    }

    public final int getSize() {
        return this.items.length;
    }

    /**
     * Requires analyzer to be set.
     */
    public final byte[] encodeItems(Card[] itemArray) {
        return this.analyzer.encode(ItemList.toRanks(itemArray));
    }

    public final byte[] encodeSaved() {
        return this.encodeItems(this.savedItems);
    }

    public static int[] toRanks(Card[] itemArray) {
        int[] ranks = new int[itemArray.length];
        for (int i = 0; i < itemArray.length; ++i) {
            ranks[i] = itemArray[i].rank;
        }
        return ranks;
    }

    public final Card getLast() {
        return this.items[this.items.length - 1];
    }

    public final Card getItem(int index) {
        // An out-of-range index yields null, whereas getLast throws on an empty list.
        try {
            return this.items[index];
        }
        catch (Exception ex) {
            return null;
        }
    }

    public final boolean isEmpty() {
        if (this.items.length == 0) return true;
        return false;
    }

    public final int[] getRanks() {
        return ItemList.toRanks(this.items);
    }

    private static Card[] concatRange(Card[] existing, Card[] sourceArray, int start, int count) {
        Card[] combined = new Card[existing.length + count];
        System.arraycopy(existing, 0, combined, 0, existing.length);
        System.arraycopy(sourceArray, start, combined, existing.length, count);
        return combined;
    }

    // Copies the items not found in the exclusion list; each match advances the search start in that list.
    private Card[] removeItems(Card[] itemArray, Card[] exclude) {
        // Sized for one removal per exclusion entry; if writes overrun it, the exception is
        // caught, the exclusion cards are printed, and the partly filled array is returned.
        Card[] reduced = new Card[itemArray.length - exclude.length];
        try {
            int dst = 0;
            int skip = 0;
            int src = 0;
            while (src < itemArray.length) {
                // Order matters: with items {B, A} and exclude {A, B}, B matches at position 1 and
                // skip becomes 1, so A is searched only from position 1 and is kept.
                if (ItemList.containsId(itemArray[src], skip, exclude)) {
                    ++skip;
                } else {
                    reduced[dst] = itemArray[src];
                    ++dst;
                }
                ++src;
            }
        }
        catch (Exception ex) {
            int i = 0;
            while (i < exclude.length) {
                System.out.println(exclude[i]);
                ++i;
            }
        }
        return reduced;
    }

    private static boolean containsId(Card needle, int offset, Card[] haystack) {
        int idx = offset;
        while (idx < haystack.length) {
            // Matches by Card.encode() value, so distinct Card objects with equal encodings count
            // as the same card.
            if (needle.encode() == haystack[idx].encode()) {
                return true;
            }
            ++idx;
        }
        return false;
    }

    private static void swapItems(Card[] itemArray, int i, int j) {
        if (i == j) return;
        Card temp = itemArray[j];
        itemArray[j] = itemArray[i];
        itemArray[i] = temp;
    }
}
