/*
 * Serves MemSQL servers through the MySQL base helper, reporting "MemSQL" as its name and turning
 * escape support off. Versions are found only with the default pattern, both in parseVersion and
 * in create. MysqlBaseJdbcHelper.detect calls create with the @@memsql_version result when a
 * connection is present.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MemJdbcHelper extends MysqlBaseJdbcHelper {
  public MemJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super("MemSQL", version, connection);
  }

  public MemJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public boolean supportsEscape() {
    return false;
  }

  protected static @NotNull MemJdbcHelper create(@Nullable Connection delegate, @Nullable String versionStr) {
    String version = extractVersion(versionStr);
    return new MemJdbcHelper(version, delegate);
  }

  public static @Nullable String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }
}
