package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Texts of JDBC errors and warnings as the console prints them.
 */
public final class JdbcUtil {
  private JdbcUtil() {
  }

  /** The name of the data type as JDBC reports it: the type's name in upper case. */
  public static @NotNull String getJdbcTypeName(@NotNull com.intellij.database.model.DataType type) {
    return type.typeName.toUpperCase(java.util.Locale.ENGLISH);
  }

  /** The exception's message, or its class name when it has none. */
  public static @NotNull String getMessage(@NotNull Throwable t) {
    String message = t.getMessage();
    return message == null || message.isBlank() ? t.getClass().getName() : message.trim();
  }

  /** "[SQL state][vendor code] " for an SQL exception that names its state, else nothing. */
  public static @NotNull String getMessagePrefix(@NotNull Throwable t) {
    if (!(t instanceof SQLException) || ((SQLException)t).getSQLState() == null) return "";
    SQLException e = (SQLException)t;
    return "[" + e.getSQLState() + "][" + e.getErrorCode() + "] ";
  }

  public static @NotNull String getLongMessage(@NotNull SQLWarning warning) {
    return getMessagePrefix(warning) + getMessage(warning);
  }

  /** Closes the resource if there is one; a failure to close is ignored. */
  public static void closeSafe(@org.jetbrains.annotations.Nullable AutoCloseable resource) {
    if (resource == null) return;
    try {
      resource.close();
    }
    catch (Exception ignored) {
    }
  }
}
