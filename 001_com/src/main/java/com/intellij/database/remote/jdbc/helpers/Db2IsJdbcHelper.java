/*
 * Builds the DB2 helper that `Db2BaseJdbcHelper.detect` chooses when the product version starts
 * with "QSQ".
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

public class Db2IsJdbcHelper extends Db2BaseJdbcHelper {
  public Db2IsJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("DB2_IS"), version, connection);
  }

  public Db2IsJdbcHelper() {
    this(null, null);
  }

  /**
   * Uses the inherited DB2 `extractVersion`, so "QSQ07050" gives "7.05.0".
   */
  static @NotNull Db2IsJdbcHelper create(@Nullable Connection connection, @Nullable String productVersion) {
    return new Db2IsJdbcHelper(extractVersion(productVersion), connection);
  }
}
