/*
 * Lists the classpath paths of thirty-three non-card images in one constant array, ordered by file
 * name, so callers pick an image by index.
 */
package unnamed;

public interface ImagePaths {
    /**
     * Adding or removing an entry shifts the index of every later image.
     */
    String[] imagePaths= {
        "/arrow.png",
		"/att_skill_num1.png",
        "/bbg_0.png", "/bbg_1.png", "/bbg_2.png", "/bbg_3.png", "/bbg_4.png", "/bbg_5.png",
        "/cover.png",
        "/skill_00.png", "/skill_01.png", "/skill_02.png", "/skill_03.png", "/skill_04.png",
		"/skill_05.png", "/skill_06.png", "/skill_07.png", "/skill_08.png", "/skill_09.png",
		"/skill_10.png", "/skill_11.png", "/skill_12.png","/skill_13.png", "/skill_14.png",
		"/skill_15.png", "/skill_16.png", "/skill_17.png", "/skill_18.png", "/skill_19.png",
		"/skill_20.png",
        "/soft_b.png", "/soft_s.png",
        "/table.png",
    };
}
