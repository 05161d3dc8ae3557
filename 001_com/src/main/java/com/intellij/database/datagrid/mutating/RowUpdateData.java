package com.intellij.database.datagrid.mutating;

import org.jetbrains.annotations.NotNull;

/**
 * A generated statement and the number of rows it is expected to change.
 */
public class RowUpdateData {
  private final RowQueryData myQueryData;
  private final int myUpdateCount;

  public RowUpdateData(@NotNull RowQueryData queryData, int updateCount) {
    myQueryData = queryData;
    myUpdateCount = updateCount;
  }

  public @NotNull RowQueryData getQueryData() {
    return myQueryData;
  }

  public int getUpdateCount() {
    return myUpdateCount;
  }
}
