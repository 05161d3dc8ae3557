// Stand-in for the host program: a table of items.
package com.intellij.ui.table;

import javax.swing.JTable;

public class TableView<Item> extends JTable {
}
