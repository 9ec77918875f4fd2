/*
 * Holds one constant array of sixty classpath image paths, numbered ui_00 to ui_59 in order; as an
 * interface field it is implicitly public, static and final.
 */
package unnamed;

/**
 * A class that implements this interface reads uiImagePaths without qualifying it; final fixes
 * only the reference, so the array's slots stay writable.
 */
public interface UiImagePaths {
    /**
     * Menu images at the classpath root, read by MenuScreen.initSprite into tileImages. MenuScreen
     * indexes them by position, so this order matters.
     */
    String[] uiImagePaths = {
        "/ui_00.png", "/ui_01.png", "/ui_02.png", "/ui_03.png", "/ui_04.png",
        "/ui_05.png", "/ui_06.png", "/ui_07.png", "/ui_08.png", "/ui_09.png",
        "/ui_10.png", "/ui_11.png", "/ui_12.png", "/ui_13.png", "/ui_14.png",
        "/ui_15.png", "/ui_16.png", "/ui_17.png", "/ui_18.png", "/ui_19.png",
        "/ui_20.png", "/ui_21.png", "/ui_22.png", "/ui_23.png", "/ui_24.png",
        "/ui_25.png", "/ui_26.png", "/ui_27.png", "/ui_28.png", "/ui_29.png",
        "/ui_30.png", "/ui_31.png", "/ui_32.png", "/ui_33.png", "/ui_34.png",
        "/ui_35.png", "/ui_36.png", "/ui_37.png", "/ui_38.png", "/ui_39.png",
        "/ui_40.png", "/ui_41.png", "/ui_42.png", "/ui_43.png", "/ui_44.png",
        "/ui_45.png", "/ui_46.png", "/ui_47.png", "/ui_48.png", "/ui_49.png",
        "/ui_50.png", "/ui_51.png", "/ui_52.png", "/ui_53.png", "/ui_54.png",
        "/ui_55.png", "/ui_56.png", "/ui_57.png", "/ui_58.png", "/ui_59.png",
    };
}
