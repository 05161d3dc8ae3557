// Stand-in for dekaf's layout factory: the row and result layouts a cursor fetches into.
package org.jetbrains.dekaf.core;

import java.util.List;
import java.util.SortedMap;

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

  /** The row's first value, as the class asks. */
  @NotNull
  public static <T> RowLayout<T> oneOf(@NotNull Class<T> valueClass) {
    return new RowLayout<>(1, valueClass, false, true);
  }

  /** All the row's values as ints. */
  @NotNull
  public static RowLayout<int[]> arrayOfInts() {
    return new RowLayout<>(-1, int.class);
  }

  /** The first value of the first row. */
  @NotNull
  public static <T> ResultLayout<T> singleOf(@NotNull Class<T> valueClass) {
    return rowOf(oneOf(valueClass));
  }

  /** The rows as a map from each row's first value to its second, sorted by key. */
  @NotNull
  public static <K, V> ResultLayout<SortedMap<K, V>> sortedMapOf(@NotNull Class<K> keyClass, @NotNull Class<V> valueClass) {
    return new ResultLayout<>(true, new RowLayout<>(2, Object.class), true);
  }

  @NotNull
  public static <T> ResultLayout<T> rowOf(@NotNull RowLayout<T> row) {
    return new ResultLayout<>(false, row);
  }

  @NotNull
  public static <T> ResultLayout<List<T>> listOf(@NotNull RowLayout<T> row) {
    return new ResultLayout<>(true, row);
  }

  /** The first values of all rows as longs (a null as 0); the capacity is a hint. */
  @NotNull
  public static ResultLayout<long[]> columnOfLongs(int initialCapacity) {
    return new ResultLayout<>(true, oneOf(long.class), false, true);
  }

  /** The rows as a map from each row's first value to its second. */
  @NotNull
  public static <K, V> ResultLayout<java.util.Map<K, V>> hashMapOf(@NotNull Class<K> keyClass, @NotNull Class<V> valueClass) {
    return new ResultLayout<>(true, new RowLayout<>(2, Object.class), true);
  }
}
