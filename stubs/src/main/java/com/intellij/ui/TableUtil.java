// Stand-in for the host program: table helpers.
package com.intellij.ui;

import javax.swing.JTable;

public final class TableUtil {
  public static void scrollSelectionToVisible(JTable table) {
    int row = table.getSelectedRow();
    if (row >= 0) table.scrollRectToVisible(table.getCellRect(row, 0, true));
  }
}
