package com.intellij.database.console;

import com.intellij.database.DbmsExtension;
import com.intellij.database.remote.jdbc.RemoteResultSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How results of a database kind are read; registered per kind at
 * com.intellij.database.executionEnvironmentHelper, the generic one (dbms="UNKNOWN") for the rest.
 */
public class ExecutionEnvironmentHelper {
  public static final DbmsExtension<ExecutionEnvironmentHelper> EP = new DbmsExtension<>("com.intellij.database.executionEnvironmentHelper");

  /** The count a COUNT query gives: its first row's first column, or null when it has no row. */
  public @Nullable Long getCountRows(@NotNull RemoteResultSet rs) throws Exception {
    if (!rs.next()) return null;
    Object value = rs.getObject(1);
    return value instanceof Number ? ((Number)value).longValue() : value == null ? null : Long.valueOf(value.toString().trim());
  }
}
