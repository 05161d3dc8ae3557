// Stand-in for dekaf's layout factory: the row and result layouts a cursor fetches into.
package org.jetbrains.dekaf.core;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Layouts {
  @NotNull
  public static <T> RowLayout<T[]> arrayOf(int columns, @NotNull Class<T> componentClass) {
    return new RowLayout<>(columns, componentClass);
  }

  /** A row packed into a new instance of the struct class, its public fields taking the columns of their names. */
  @NotNull
  public static <T> RowLayout<T> structOf(@NotNull Class<T> structClass) {
    return new RowLayout<>(0, structClass, true);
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
