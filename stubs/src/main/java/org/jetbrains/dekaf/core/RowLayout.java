// Stand-in for dekaf's row layout: packs the values of one fetched row into an array.
package org.jetbrains.dekaf.core;

import java.io.Serializable;
import java.lang.reflect.Array;

import org.jetbrains.annotations.NotNull;

public final class RowLayout<T> implements Serializable {
  private final int myColumns;
  private final Class<?> myComponentClass;

  RowLayout(int columns, @NotNull Class<?> componentClass) {
    myColumns = columns;
    myComponentClass = componentClass;
  }

  /** The first columns of the row as an array of the component class; strings are asked for by text. */
  @SuppressWarnings("unchecked")
  @NotNull
  public T make(@NotNull Object[] values) {
    Object array = Array.newInstance(myComponentClass, myColumns);
    for (int i = 0; i < myColumns && i < values.length; i++) {
      Object value = values[i];
      Array.set(array, i, value != null && myComponentClass == String.class ? value.toString() : value);
    }
    return (T)array;
  }
}
