// Stand-in for dekaf's row layout: packs the values of one fetched row into an array, or into a struct's fields by column name.
package org.jetbrains.dekaf.core;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;

public final class RowLayout<T> implements Serializable {
  private final int myColumns;
  private final Class<?> myComponentClass;
  private final boolean myStruct;
  private final boolean myOne;

  RowLayout(int columns, @NotNull Class<?> componentClass) {
    this(columns, componentClass, false);
  }

  RowLayout(int columns, @NotNull Class<?> componentClass, boolean struct) {
    this(columns, componentClass, struct, false);
  }

  RowLayout(int columns, @NotNull Class<?> componentClass, boolean struct, boolean one) {
    myColumns = columns;
    myComponentClass = componentClass;
    myStruct = struct;
    myOne = one;
  }

  /** A struct row is a new instance of the class whose public fields take the columns of their names; others as an array. */
  @SuppressWarnings("unchecked")
  @NotNull
  public T make(@NotNull String[] names, @NotNull Object[] values) {
    if (!myStruct) return make(values);
    try {
      Object struct = myComponentClass.getDeclaredConstructor().newInstance();
      for (Field field : myComponentClass.getFields()) {
        for (int i = 0; i < names.length && i < values.length; i++) {
          if (values[i] != null && field.getName().equalsIgnoreCase(names[i])) field.set(struct, convert(values[i], field.getType()));
        }
      }
      return (T)struct;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object convert(@NotNull Object value, @NotNull Class<?> type) {
    if (type == String.class) return value.toString();
    if (!(value instanceof Number number)) return value;
    if (type == int.class || type == Integer.class) return number.intValue();
    if (type == short.class || type == Short.class) return number.shortValue();
    if (type == long.class || type == Long.class) return number.longValue();
    if (type == double.class || type == Double.class) return number.doubleValue();
    if (type == boolean.class || type == Boolean.class) return number.intValue() != 0;
    return value;
  }

  /** The first columns of the row (all of them when the count is negative) as an array of the component class; strings are asked for by text. One value is given alone. */
  @SuppressWarnings("unchecked")
  public T make(@NotNull Object[] values) {
    if (myOne) return values.length == 0 || values[0] == null ? null : (T)convert(values[0], myComponentClass);
    int columns = myColumns < 0 ? values.length : myColumns;
    Object array = Array.newInstance(myComponentClass, columns);
    for (int i = 0; i < columns && i < values.length; i++) {
      Object value = values[i];
      if (value != null) Array.set(array, i, myComponentClass.isPrimitive() ? convert(value, myComponentClass) : myComponentClass == String.class ? value.toString() : value);
    }
    return (T)array;
  }
}
