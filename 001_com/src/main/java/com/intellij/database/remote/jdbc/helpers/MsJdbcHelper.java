/*
 * Plain SQL Server helper reporting Mssql.RDBMS.code as its name; MsBaseJdbcHelper.detect calls
 * create when the @@version text does not match Azure. create logs the raw product version and
 * keeps only what the default version pattern finds, the same extraction parseVersion uses.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Mssql;

public class MsJdbcHelper extends MsBaseJdbcHelper {
  public MsJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Mssql.RDBMS.code, version, connection);
  }

  public MsJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  protected static @NotNull MsJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVer);
    return new MsJdbcHelper(extractVersion(productVer), delegate);
  }

  public static @Nullable String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }
}
