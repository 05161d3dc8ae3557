/*
 * Handles Apache Derby. `detect` accepts product names matching "derby" and passes the reported
 * version to `create`, which parses it with the default pattern. `adjustType` then clears lengths
 * that carry no real limit, before the shared bit-data processing.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.util.containers.ContainerUtilRt;

import java.sql.Connection;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.DEFAULT_VERSION_PATTERN;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.detectString;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.findVersion;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.logInfo;

public class DerbyJdbcHelper extends JdbcHelperImpl {
  public DerbyJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("DERBY"), version, connection);
  }

  public DerbyJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  @Override
  public void adjustType(@NotNull Type e) {
    if (e.typeName == null) return;

    String typeName = e.typeName.toLowerCase(Locale.ENGLISH);

    // `&&` binds tighter than `||`. A Derby-listed type is always cleared, but a type found only
    // in `DEFAULT_UNLIMITED_TYPES` is cleared only when its length is `Integer.MAX_VALUE`. For
    // example, "integer" with length 10 becomes -1, while a default-set type with length 100 keeps
    // 100.
    if (DERBY_UNLIMITED_TYPES.contains(typeName) ||
        DEFAULT_UNLIMITED_TYPES.contains(typeName) && e.length == Integer.MAX_VALUE) {
      e.length = -1;
    }
    // Runs for every type with a non-null name, after the length rule.
    processForBitData(e);
  }

  /**
   * Names are compared in lower case, so these entries must stay lower case to match.
   */
  private static final Set<String> DERBY_UNLIMITED_TYPES = ContainerUtilRt.newHashSet(
    "integer", "smallint", "bigint",
    "date", "time", "xml", "timestamp",
    "boolean", "double", "real", "float",
    "long varchar", "long varchar for bit data");

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection connection,
                                               @Nullable String product,
                                               @Nullable String productVersion) {
    if (!detectString(product, "derby")) return null;
    logInfo("getDatabaseProductName: " + product);

    return create(connection, productVersion);
  }

  private static @NotNull DerbyJdbcHelper create(@Nullable Connection connection, @Nullable String productVersion) {
    // Logs the raw product version before parsing. A string the default pattern cannot match
    // leaves the helper's version as whatever `findVersion` returns for it.
    logInfo("getDatabaseProductVersion: " + productVersion);
    return new DerbyJdbcHelper(extractVersion(productVersion), connection);
  }

  public static @Nullable String extractVersion(@Nullable String productVersion) {
    return findVersion(productVersion, DEFAULT_VERSION_PATTERN);
  }
}
