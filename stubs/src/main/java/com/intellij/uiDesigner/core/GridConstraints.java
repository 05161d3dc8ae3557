// Stand-in for the forms runtime: where a component sits in a grid layout.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

/**
 * Only row and column are kept; the runtime class also keeps spans, anchor, fill, sizes.
 */
public class GridConstraints {
  public static final int ANCHOR_CENTER = 0;
  public static final int ANCHOR_SOUTH = 4;
  public static final int FILL_NONE = 0;
  public static final int FILL_HORIZONTAL = 1;
  public static final int FILL_VERTICAL = 2;
  public static final int FILL_BOTH = 3;
  public static final int SIZEPOLICY_FIXED = 0;
  public static final int SIZEPOLICY_CAN_SHRINK = 1;
  public static final int SIZEPOLICY_CAN_GROW = 2;
  public static final int SIZEPOLICY_WANT_GROW = 4;

  public final int row;
  public final int column;

  public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
                         Dimension minimumSize, Dimension preferredSize, Dimension maximumSize) {
    this.row = row;
    this.column = column;
  }
}
