/*
 * Pairs a grid column with the value bound to it in a generated statement. It exposes the column's
 * name, JDBC type, type name and Java class through the descriptor interface. Equality and hashing
 * cover both the column and the value.
 */
package com.intellij.database.datagrid.mutating;

import com.intellij.database.datagrid.DataConsumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Objects;

/**
 * A column and the value bound to it in a generated statement.
 */
public class ColumnQueryData implements ColumnDescriptor {
  private final DataConsumer.Column myColumn;
  private final Object myObject;

  public ColumnQueryData(@NotNull DataConsumer.Column column, @Nullable Object object) {
    myColumn = column;
    myObject = object;
  }

  public @NotNull DataConsumer.Column getColumn() {
    return myColumn;
  }

  public @Nullable Object getObject() {
    return myObject;
  }

  @Override
  public @Nullable String getName() {
    return myColumn.name;
  }

  @Override
  public int getType() {
    return myColumn.type;
  }

  @Override
  public @Nullable String getTypeName() {
    return myColumn.typeName;
  }

  @Override
  public @Nullable String getJavaClassName() {
    return myColumn.clazz;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ColumnQueryData)) return false;
    ColumnQueryData data = (ColumnQueryData)o;
    // deepEquals compares array values by content, so two byte[] values holding the same bytes
    // make equal data.
    return myColumn.equals(data.myColumn) && Objects.deepEquals(myObject, data.myObject);
  }

  @Override
  public int hashCode() {
    // Wrapping the value in a one-element array lets deepHashCode hash arrays by content, matching
    // equals; a null value hashes as 0 inside that array.
    return 31 * myColumn.hashCode() + Arrays.deepHashCode(new Object[]{myObject});
  }
}
