package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PostgreSQL driver values matched by class name; null leaves the value to the generic conversion.
 */
class PostgresHelper {
  @Nullable
  static Object convertValue(@NotNull String className, @NotNull Object o) {
    if (className.equals("org.postgresql.jdbc4.Jdbc4SQLXML") || className.equals("org.postgresql.jdbc.PgSQLXML")) {
      return JdbcNativeUtil.tryGetString(o);
    }
    return null;
  }
}
