package com.intellij.database.datagrid.mutating;

import com.intellij.database.datagrid.DataConsumer;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A change of one grid row: the row and the column values it sets.
 */
public class RowMutation {
  private final DataConsumer.Row myRow;
  private final List<ColumnQueryData> myData;

  public RowMutation(@NotNull DataConsumer.Row row, @NotNull List<ColumnQueryData> data) {
    myRow = row;
    myData = data;
  }

  public @NotNull DataConsumer.Row getRow() {
    return myRow;
  }

  public @NotNull List<ColumnQueryData> getData() {
    return myData;
  }
}
