// Stand-in for the database tools' URL editor panel: the grid places of its labels and fields.
package com.intellij.database.dataSource.url.ui;

import com.intellij.uiDesigner.core.GridConstraints;

/**
 * Builds one-row grid constraints; createLabelConstraints ignores width and gives a fixed,
 * unstretched cell.
 */
public class UrlPropertiesPanel {
  public static GridConstraints createLabelConstraints(int row, int column, double width) {
    return new GridConstraints(row, column, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                               GridConstraints.SIZEPOLICY_FIXED, null, null, null);
  }

  public static GridConstraints createSimpleConstraints(int row, int column, int colSpan) {
    return new GridConstraints(row, column, 1, colSpan, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                               GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null);
  }
}
