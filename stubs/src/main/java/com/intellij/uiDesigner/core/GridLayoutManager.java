// Stand-in for the forms runtime: a grid layout, here laid out as a plain grid of its rows and columns.
package com.intellij.uiDesigner.core;

import java.awt.GridLayout;
import java.awt.Insets;

public class GridLayoutManager extends GridLayout {
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
    super(rowCount, columnCount, Math.max(hGap, 0), Math.max(vGap, 0));
  }

  public GridLayoutManager(int rowCount, int columnCount) {
    super(rowCount, columnCount);
  }

  public void setHGap(int hGap) {
    setHgap(hGap);
  }
}
