/*
 * Holds the classpath paths of forty card images in one constant array, so a card image is picked
 * by its array index.
 */
package unnamed;

public interface CardImagePaths {
    /**
     * Index and file number agree only up to 33; index 34 holds c_36 and index 35 holds c_40.
     */
    String[] cardImagePaths = {
		"/c_00.png", "/c_01.png", "/c_02.png", "/c_03.png", "/c_04.png",
		"/c_05.png", "/c_06.png", "/c_07.png", "/c_08.png", "/c_09.png",        
		"/c_10.png", "/c_11.png", "/c_12.png", "/c_13.png", "/c_14.png",
		"/c_15.png", "/c_16.png", "/c_17.png", "/c_18.png", "/c_19.png",		
		"/c_20.png", "/c_21.png", "/c_22.png", "/c_23.png", "/c_24.png",
		"/c_25.png", "/c_26.png", "/c_27.png", "/c_28.png", "/c_29.png",		
		"/c_30.png", "/c_31.png", "/c_32.png", "/c_33.png", "/c_36.png",
		"/c_40.png", "/c_41.png", "/c_42.png", "/c_43.png", "/c_44.png",		
    };
}
