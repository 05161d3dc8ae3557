// Stand-in for dekaf's result layout: one row, or a list of rows, each packed by a row layout.
package org.jetbrains.dekaf.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class ResultLayout<R> implements Serializable {
  public final boolean manyRows;
  @NotNull public final RowLayout<?> row;
  /** The rows, each a key and a value, go into a sorted map. */
  public final boolean sortedMap;
  /** The rows' single values go into an array of longs. */
  public final boolean longs;

  ResultLayout(boolean manyRows, @NotNull RowLayout<?> row) {
    this(manyRows, row, false);
  }

  ResultLayout(boolean manyRows, @NotNull RowLayout<?> row, boolean sortedMap) {
    this(manyRows, row, sortedMap, false);
  }

  ResultLayout(boolean manyRows, @NotNull RowLayout<?> row, boolean sortedMap, boolean longs) {
    this.manyRows = manyRows;
    this.row = row;
    this.sortedMap = sortedMap;
    this.longs = longs;
  }
}
