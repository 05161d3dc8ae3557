// Stand-in for the data grid UI: a grid of query results.
package com.intellij.database.datagrid;

import com.intellij.database.run.ui.DataAccessType;

public interface DataGrid {
  GridModel<DataConsumer.Row, DataConsumer.Column> getDataModel(DataAccessType type);

  javax.swing.JScrollPane getScrollPane();

  com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme();
}
