/*
 * Wraps a bare type name as a column descriptor: its name and Java class name are null, and its
 * JDBC type is always Types.OTHER, so only getTypeName says anything about the column.
 */
package com.intellij.database.util;

import com.intellij.database.datagrid.mutating.ColumnDescriptor;

import java.sql.Types;

/**
 * A column known only by its type name.
 */
public final class TypeNameColumnDescriptor implements ColumnDescriptor {
  private final String myTypeName;

  public TypeNameColumnDescriptor(String typeName) {
    myTypeName = typeName;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public int getType() {
    return Types.OTHER;
  }

  @Override
  public String getTypeName() {
    return myTypeName;
  }

  @Override
  public String getJavaClassName() {
    return null;
  }
}
