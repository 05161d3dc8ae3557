/*
 * Wraps the list of row statements it is given, without copying it, so callers can iterate them in
 * list order.
 */
package com.intellij.database.datagrid.mutating;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.List;

/**
 * The statements one DML request runs, in order.
 */
public class QueryData implements Iterable<RowUpdateData> {
  private final List<RowUpdateData> myData;

  public QueryData(@NotNull List<RowUpdateData> data) {
    myData = data;
  }

  @Override
  public @NotNull Iterator<RowUpdateData> iterator() {
    return myData.iterator();
  }
}
