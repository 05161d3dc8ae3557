package com.intellij.database.util;

import com.intellij.util.PairConsumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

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

  /** Makes the catalog current; a failure is left unreported, as is a null catalog. */
  public static void setCatalogSafe(@NotNull Connection connection, @Nullable String catalog) {
    if (catalog == null) return;
    try {
      connection.setCatalog(catalog);
    }
    catch (SQLException ignored) {
    }
  }

  /**
   * The column's value of each row, and the result set closed. A failure to read goes to the sink
   * (when there is one) and ends the list with the rows read so far.
   */
  public static @NotNull List<String> resultSetToListSafe(@NotNull ResultSet resultSet, @NotNull String column,
                                                         @Nullable PairConsumer<String, Throwable> errorSink) {
    List<String> result = new ArrayList<>();
    try (ResultSet rs = resultSet) {
      while (rs.next()) result.add(rs.getString(column));
    }
    catch (SQLException e) {
      if (errorSink != null) errorSink.consume("failed to read " + column, e);
    }
    return result;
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
