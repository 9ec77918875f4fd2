/*
 * Shares one fixed list of seven image resource paths as a constant.
 */
package unnamed;

public interface TitleResources {
  String[] titlePaths = {"/title_00.png", "/title_01.png", "/title_02.png", "/title_03.png", "/title_04.png", "/title_11.png", "/title_bg.png"};
}
