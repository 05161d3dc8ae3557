package com.intellij.database.datagrid.mutating;

import com.intellij.database.datagrid.DataConsumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Iterator;
import java.util.List;

/**
 * One generated statement for one row: its SQL, the values of its placeholders in order, and the
 * offsets of the placeholders in the text. Values from the escaping index on are bound as
 * conditions.
 */
public class RowQueryData implements Iterable<ColumnQueryData> {
  private final List<ColumnQueryData> myColumnsData;
  private final int[] myOffsets;
  private final DataConsumer.Row myRow;
  private final String mySql;
  private final int myEscapingIndex;

  public RowQueryData(@NotNull List<ColumnQueryData> columnsData, int[] offsets, @Nullable DataConsumer.Row row, @NotNull String sql) {
    this(columnsData, offsets, row, sql, 0);
  }

  public RowQueryData(@NotNull List<ColumnQueryData> columnsData,
                      int[] offsets,
                      @Nullable DataConsumer.Row row,
                      @NotNull String sql,
                      int escapingIndex) {
    myColumnsData = columnsData;
    myOffsets = offsets;
    myRow = row;
    mySql = sql;
    myEscapingIndex = escapingIndex;
  }

  public @NotNull List<ColumnQueryData> getColumnsData() {
    return myColumnsData;
  }

  public int[] getOffsets() {
    return myOffsets;
  }

  public @Nullable DataConsumer.Row getRow() {
    return myRow;
  }

  public @NotNull String getSql() {
    return mySql;
  }

  public int getEscapingIndex() {
    return myEscapingIndex;
  }

  @Override
  public @NotNull Iterator<ColumnQueryData> iterator() {
    return myColumnsData.iterator();
  }
}
