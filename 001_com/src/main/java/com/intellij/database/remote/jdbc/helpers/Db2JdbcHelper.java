/*
 * Generic DB2 helper used by `Db2BaseJdbcHelper.detect` when the product version starts with none
 * of "SQL", "QSQ" or "DSN". It parses versions with the default pattern rather than the
 * DB2-specific one.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.DEFAULT_VERSION_PATTERN;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.findVersion;

public class Db2JdbcHelper extends Db2BaseJdbcHelper {
  public Db2JdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("DB2"), version, connection);
  }

  public Db2JdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  static @NotNull Db2JdbcHelper create(@Nullable Connection connection, @Nullable String productVersion) {
    return new Db2JdbcHelper(extractVersion(productVersion), connection);
  }

  /**
   * This static method hides the base version of the same name, so `create` and `parseVersion`
   * here use `DEFAULT_VERSION_PATTERN`.
   */
  public static @Nullable String extractVersion(@Nullable String productVersion) {
    return findVersion(productVersion, DEFAULT_VERSION_PATTERN);
  }
}
