/*
 * Builds the DB2 helper that `Db2BaseJdbcHelper.detect` chooses when the product version starts
 * with "SQL".
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

public class Db2LuwJdbcHelper extends Db2BaseJdbcHelper {
  public Db2LuwJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("DB2_LUW"), version, connection);
  }

  public Db2LuwJdbcHelper() {
    this(null, null);
  }

  /**
   * Uses the inherited DB2 `extractVersion`, so "SQL11055" gives "11.05.5".
   */
  static @NotNull Db2LuwJdbcHelper create(@Nullable Connection connection, @Nullable String productVersion) {
    return new Db2LuwJdbcHelper(extractVersion(productVersion), connection);
  }
}
