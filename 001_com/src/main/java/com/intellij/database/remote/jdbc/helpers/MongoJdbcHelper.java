/*
 * Recognizes a MongoDB database from the product name the driver reports and builds its helper,
 * with the version cut out of the product version string by the shared default pattern rather than
 * fetched by a query.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.DEFAULT_VERSION_PATTERN;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.detectString;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.findVersion;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.logInfo;

/**
 * Helper for MongoDB, chosen when detectString matches "mongo" in the product name.
 */
public class MongoJdbcHelper extends JdbcHelperImpl {
  public MongoJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("MONGO"), version, connection);
  }

  /**
   * Has no version or connection; detect is the call that builds a helper bound to a connection.
   */
  public MongoJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  /**
   * Declared final, so no subclass can change the match; a product name without "mongo" gives
   * null.
   */
  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection connection,
                                               @Nullable String product,
                                               @Nullable String productVersion) {
    if (!detectString(product, "mongo")) return null;
    logInfo("getDatabaseProductName: " + product);
    return new MongoJdbcHelper(extractVersion(productVersion), connection);
  }

  /**
   * detect and parseVersion share this, so both give the same version; e.g. "4.4.6" stays "4.4.6".
   */
  public static @Nullable String extractVersion(@Nullable String productVersion) {
    return findVersion(productVersion, DEFAULT_VERSION_PATTERN);
  }
}
