/*
 * Helper for Azure built on MsBaseJdbcHelper. create only logs the reported product version and
 * keeps the match of the default version pattern, with no query on the connection, and
 * parseVersion applies the same extraction.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AzureJdbcHelper extends MsBaseJdbcHelper {

  public AzureJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super("Azure", version, connection);
  }

  public AzureJdbcHelper() { this(null, null); }

  @Nullable
  @Override
  public String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  protected static @NotNull AzureJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVer);
    return new AzureJdbcHelper(extractVersion(productVer), delegate);
  }

  /**
   * The default pattern is the only one tried here, with no slash-anchored first attempt.
   */
  public static @Nullable String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }
}
