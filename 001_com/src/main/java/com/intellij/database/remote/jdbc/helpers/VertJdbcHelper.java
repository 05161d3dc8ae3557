/*
 * Adapts the shared JDBC helper to Vertica. It is built on the generic unknown-database RDBMS,
 * while getDbmsName reports VERTICA. detect and create follow the same check, log and build steps
 * as the other helpers. The instance treats timestamptz and timetz as zoned and derives TIME scale
 * from precision.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;
import java.sql.Types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.jdbc.UnknownDatabase;

public class VertJdbcHelper extends JdbcHelperImpl {
  public VertJdbcHelper(@Nullable String version, @Nullable Connection delegate) {
    super(UnknownDatabase.RDBMS, version, delegate);
  }

  public VertJdbcHelper() {
    this(null, null);
  }

  @Override
  public @NotNull String getDbmsName() {
    return "VERTICA";
  }

  @Override
  public boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType) {
    // && binds tighter than ||, so a null or non-matching name falls through to the inherited
    // check. The match ignores case.
    return typeName != null && "timestamptz".equalsIgnoreCase(typeName) || super.isZonedTimestampColumn(typeName, jdbcType);
  }

  @Override
  public boolean isZonedTimeColumn(@Nullable String typeName) {
    return typeName != null && "timetz".equalsIgnoreCase(typeName) || super.isZonedTimeColumn(typeName);
  }

  @Override
  public int fixScale(int jdbcType, int precision, int scale) {
    // Scale is taken as precision minus 9 and the reported scale is ignored; for example,
    // precision 15 gives scale 6.
    if (jdbcType == Types.TIME) return precision - 9;
    return super.fixScale(jdbcType, precision, scale);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  @Nullable
  public static String extractVersion(@Nullable String productVersion) {
    return JdbcNativeUtil.findVersion(productVersion, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String dbmsName, @Nullable String productVersion) {
    if (!JdbcNativeUtil.detectString(dbmsName, "vertica")) return null;

    JdbcNativeUtil.logInfo("getDatabaseProductName: " + dbmsName);

    return create(delegate, productVersion);
  }

  @NotNull
  static VertJdbcHelper create(@Nullable Connection delegate, @Nullable String productVersion) {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVersion);
    return new VertJdbcHelper(extractVersion(productVersion), delegate);
  }

  @Override
  public boolean supportsIlike() {
    return true;
  }
}
