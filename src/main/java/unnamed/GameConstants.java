/*
 * Holds fixed layout data shared through an interface: five three-entry int rows, eighteen
 * coordinate pairs, four 45-entry offset tables and matched three-entry and four-entry position
 * sets, with no behaviour of its own.
 */
package unnamed;

/**
 * Tables are indexed in parallel: ICON_X_OFFSETS, ICON_Y_OFFSETS, MARKER_X_OFFSETS and
 * MARKER_Y_OFFSETS each hold 45 entries, and the three-entry and four-entry arrays pair up by
 * position, so lengths must stay matched when editing.
 */
public interface GameConstants {
    int[][] PALETTES = {{6826527, 6697728, 4266770}, {2049384, 1586515, 1321281}, {5203999, 4018968, 3031314}, {6838815, 5458456, 4472084}, {2713670, 2710581, 1985824}};
    /**
     * Eighteen x, y pairs, read by position.
     */
    short[][] POSITIONS = {{113, 102}, {126, 100}, {137, 96}, {147, 90}, {151, 83}, {150, 76}, {146, 68}, {138, 61}, {126, 56}, {113, 54}, {99, 56}, {87, 61}, {79, 68}, {75, 76}, {74, 83}, {78, 90}, {88, 96}, {99, 100}};
    short[] ICON_X_OFFSETS = {-1, 8, 2, 0, 0, -5, 0, 0, 7, -1, -1, 3, -7, 4, -2, 3, -13, 0, 0, -3, 2, 0, 0, -3, -2, -2, 0, -7, -1, 0, 1, 0, 4, -2, 0, -2, 0, 0, 0, 0, 0, -4, 0, 0, 0};
    short[] ICON_Y_OFFSETS = {6, 6, 7, 5, 5, 5, 4, 4, 5, 4, 6, 5, 6, 2, 4, 16, 4, 5, 8, 7, 8, 3, 5, 9, 4, 8, 5, 9, 4, 5, 3, 6, 15, 8, 6, 8, -2, 0, 0, 0, 4, 8, 0, 0, 2};
    short[] MARKER_X_OFFSETS = {1, 0, 1, -1, 1, 3, 0, 0, 0, 1, 0, 0, 0, -4, 0, -1, 0, 0, 0, 1, 2, -6, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0};
    short[] MARKER_Y_OFFSETS = {-27, -25, -25, -21, -28, -26, -23, -28, -26, -30, -27, -31, -31, -32, -29, -34, -26, -45, -21, -30, -31, -45, -27, -29, -29, -27, -28, -33, -27, -33, -17, -23, -26, -28, -23, -28, -9, 0, 0, 0, -30, -28, 0, 0, -31};
    /**
     * In the three-entry set each PICK position sits 10 units right of and 31 below its BOX
     * position.
     */
    short[] BOX_X_3 = {65, 100, 135};
    short[] BOX_Y_3 = {119, 119, 119};
    short[] PICK_X_3 = {75, 110, 145};
    short[] PICK_Y_3 = {150, 150, 150};
    /**
     * In the four-entry set each PICK position sits 10 units right of and 30 below its BOX
     * position.
     */
    short[] BOX_X_4 = {60, 87, 118, 142};
    short[] BOX_Y_4 = {112, 122, 113, 123};
    short[] PICK_X_4 = {70, 97, 128, 152};
    short[] PICK_Y_4 = {142, 152, 143, 153};
}
