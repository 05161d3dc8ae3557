// Stand-in for dekaf's result layout: one row, or a list of rows, each packed by a row layout.
package org.jetbrains.dekaf.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class ResultLayout<R> implements Serializable {
  public final boolean manyRows;
  @NotNull public final RowLayout<?> row;

  ResultLayout(boolean manyRows, @NotNull RowLayout<?> row) {
    this.manyRows = manyRows;
    this.row = row;
  }
}
