package com.intellij.database.datagrid.mutating;

import org.jetbrains.annotations.Nullable;

/**
 * A column named in generated DML, with the JDBC type its values are bound as.
 */
public interface ColumnDescriptor {
  @Nullable
  String getName();

  int getType();

  @Nullable
  String getTypeName();

  @Nullable
  String getJavaClassName();
}
