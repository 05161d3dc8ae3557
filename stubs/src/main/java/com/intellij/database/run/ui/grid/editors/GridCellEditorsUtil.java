// Stand-in for the data grid UI: the JDBC type a cell is edited as; unknown here.
package com.intellij.database.run.ui.grid.editors;

import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.ModelIndex;

import java.sql.Types;

public final class GridCellEditorsUtil {
  private GridCellEditorsUtil() {
  }

  public static int guessJdbcTypeForEditing(DataGrid grid, ModelIndex<DataConsumer.Row> row, ModelIndex<DataConsumer.Column> column) {
    return Types.OTHER;
  }
}
