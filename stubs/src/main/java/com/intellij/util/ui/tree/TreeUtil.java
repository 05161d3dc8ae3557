// Stand-in for the host program: expands and collapses a Swing tree.
package com.intellij.util.ui.tree;

import javax.swing.JTree;

public class TreeUtil {
  public static void expandAll(JTree tree) {
    for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
  }

  public static void collapseAll(JTree tree, int keepSelectionLevel) {
    for (int row = tree.getRowCount() - 1; row >= 0; row--) {
      if (tree.getPathForRow(row).getPathCount() > keepSelectionLevel + 1) tree.collapseRow(row);
    }
  }
}
