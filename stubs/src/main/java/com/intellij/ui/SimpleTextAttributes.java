// Stand-in for the host program: the style of a piece of text in a tree or list.
package com.intellij.ui;

import java.awt.Color;

/**
 * Holds style and colours as given; GRAYED_SMALL_ATTRIBUTES has plain style here, where the
 * platform one uses a smaller font.
 */
public final class SimpleTextAttributes {
  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_BOLD = 1;
  public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(STYLE_BOLD, null, null);
  public static final SimpleTextAttributes GRAYED_SMALL_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY, null);
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY, null);
  public static final SimpleTextAttributes SIMPLE_CELL_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null, null);
  public static final SimpleTextAttributes LINK_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.BLUE, null);

  private final int myStyle;
  private final Color myFgColor;
  private final Color myBgColor;

  public SimpleTextAttributes(int style, Color fgColor, Color bgColor) {
    myStyle = style;
    myFgColor = fgColor;
    myBgColor = bgColor;
  }

  public int getStyle() {
    return myStyle;
  }

  public Color getFgColor() {
    return myFgColor;
  }

  public Color getBgColor() {
    return myBgColor;
  }
}
