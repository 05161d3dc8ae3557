/*
 * Declares what the remote JDBC layer asks of a database dialect: LIKE, ILIKE and escape support,
 * transactions, zoned time detection, version parsing, facade creation and in-place adjustment of
 * column type sizes.
 */
package com.intellij.database.remote.jdbc.helpers;

import javax.sql.DataSource;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;

public interface JdbcHelper {

  LikeSupport getLikeSupport();

  boolean supportsIlike();

  boolean supportsEscape();

  char getEscapeChar();

  boolean supportsTransactions();

  /**
   * The contract promises a non-null result for a non-null expression, whatever the flag.
   */
  @Contract("!null, _ -> !null")
  <T> T escapeSqlRegex(T expr, boolean ilike);

  boolean isZonedTimeColumn(@Nullable String typeName);

  boolean isZonedTimestampColumn(@Nullable String typeName, int columnType);

  boolean isTimestamp(int columnType);

  boolean isZonedColumn(@Nullable String typeName, int columnType);

  @Nullable String parseVersion(@Nullable String version);

  @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource dataSource);

  void adjustType(@NotNull Type e);

  boolean supportsCalendarInPreparedStatement();

  boolean supportsLimitMaxRows();

  /**
   * Describes where LIKE may be used, either nowhere, only in queries, or everywhere.
   */
  enum LikeSupport {
    NONE, SELECTS_ONLY, FULL, ;

    /**
     * For example, SELECTS_ONLY with inUpdate true returns false, and with inUpdate false returns
     * true.
     */
    public boolean isSupported(boolean inUpdate) {
      switch (this) {
        case NONE:
          return false;
        case SELECTS_ONLY:
          return !inUpdate;
        case FULL:
          return true;
      }
      // Reached by none of the three constants; it is needed because the switch does not count as
      // exhaustive to the compiler.
      throw new AssertionError("LikeSupport type is not known " + this);
    }

  }

  /**
   * A mutable column description that adjustType edits in place; HsqlJdbcHelper writes -1 into
   * length.
   */
  class Type {
    @Nullable
    public String typeName;
    @Nullable
    public String typeSuffix;
    public int length;
    public int scale;
    public boolean nullable;
    public int type;
  }
}
