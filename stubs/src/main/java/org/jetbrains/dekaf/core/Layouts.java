// Stand-in for dekaf's layout factory: the row and result layouts a cursor fetches into.
package org.jetbrains.dekaf.core;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Layouts {
  @NotNull
  public static <T> RowLayout<T[]> arrayOf(int columns, @NotNull Class<T> componentClass) {
    return new RowLayout<>(columns, componentClass);
  }

  @NotNull
  public static <T> ResultLayout<T> rowOf(@NotNull RowLayout<T> row) {
    return new ResultLayout<>(false, row);
  }

  @NotNull
  public static <T> ResultLayout<List<T>> listOf(@NotNull RowLayout<T> row) {
    return new ResultLayout<>(true, row);
  }
}
