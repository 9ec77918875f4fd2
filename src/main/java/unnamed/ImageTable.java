/*
 * Lists the 67 match image paths, g_00 to g_66, in index order, so an image's position in paths is
 * the number the match code draws it by.
 */
package unnamed;

/**
 * An interface field is implicitly public, static and final, so callers read ImageTable.paths
 * directly without any instance.
 */
public interface ImageTable {
    /**
     * Match images at the classpath root, read by ActionScreen.loadImage into images. The match
     * code indexes them by position, so this order matters.
     */
    String[] paths = {
        "/g_00.png", "/g_01.png", "/g_02.png", "/g_03.png", "/g_04.png",
        "/g_05.png", "/g_06.png", "/g_07.png", "/g_08.png", "/g_09.png",
        "/g_10.png", "/g_11.png", "/g_12.png", "/g_13.png", "/g_14.png",
        "/g_15.png", "/g_16.png", "/g_17.png", "/g_18.png", "/g_19.png",
        "/g_20.png", "/g_21.png", "/g_22.png", "/g_23.png", "/g_24.png",
        "/g_25.png", "/g_26.png", "/g_27.png", "/g_28.png", "/g_29.png",
        "/g_30.png", "/g_31.png", "/g_32.png", "/g_33.png", "/g_34.png",
        "/g_35.png", "/g_36.png", "/g_37.png", "/g_38.png", "/g_39.png",
        "/g_40.png", "/g_41.png", "/g_42.png", "/g_43.png", "/g_44.png",
        "/g_45.png", "/g_46.png", "/g_47.png", "/g_48.png", "/g_49.png",
        "/g_50.png", "/g_51.png", "/g_52.png", "/g_53.png", "/g_54.png",
        "/g_55.png", "/g_56.png", "/g_57.png", "/g_58.png", "/g_59.png",
        "/g_60.png", "/g_61.png", "/g_62.png", "/g_63.png", "/g_64.png",
        "/g_65.png", "/g_66.png",
    };
}
