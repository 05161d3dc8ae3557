/*
 * Builds the DB2 helper that `Db2BaseJdbcHelper.detect` chooses when the product version starts
 * with "DSN".
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

public class Db2ZosJdbcHelper extends Db2BaseJdbcHelper {
  public Db2ZosJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("DB2_ZOS"), version, connection);
  }

  public Db2ZosJdbcHelper() {
    this(null, null);
  }

  /**
   * Uses the inherited DB2 `extractVersion`, so "DSN12015" gives "12.01.5".
   */
  static @NotNull Db2ZosJdbcHelper create(@Nullable Connection connection, @Nullable String productVersion) {
    return new Db2ZosJdbcHelper(extractVersion(productVersion), connection);
  }
}
