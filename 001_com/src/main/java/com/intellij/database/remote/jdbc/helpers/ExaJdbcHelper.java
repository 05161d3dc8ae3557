/*
 * Adapts the shared JDBC helper base to Exasol. detect accepts only a product name matching
 * "exasol", then create takes a version from the product version string with the default pattern
 * and binds a new helper to the connection. createFacade wraps a DataSource in an Exasol facade
 * with Exasol exception recognition, and adjustType clears or reshapes the sizes the driver
 * reports for column types.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.util.containers.ContainerUtilRt;

import java.sql.Connection;
import java.util.Locale;
import java.util.Set;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Exasol;
import org.jetbrains.dekaf.jdbc.ExasolExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.ExasolIntermediateFacade;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;

public class ExaJdbcHelper extends JdbcHelperImpl {
  public ExaJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Exasol.RDBMS, version, connection);
  }

  public ExaJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new ExasolIntermediateFacade(ds, 1, false, ExasolExceptionRecognizer.INSTANCE);
  }

  @Override
  public LikeSupport getLikeSupport() {
    return LikeSupport.SELECTS_ONLY;
  }

  /**
   * Lowercases with the English locale so set lookups do not depend on the default locale. Types
   * in the unlimited set lose their length (-1). Interval types move their scale into the length:
   * an interval with scale 3 ends with length 3 and scale 0, while scale 0 gives length -1.
   */
  @Override
  public void adjustType(@NotNull Type e) {
    if (e.typeName == null) return;
    String t = e.typeName.toLowerCase(Locale.ENGLISH);
    if (EXA_UNLIMITED_TYPES.contains(t)) {
      e.length = -1;
    }
    else if (t.startsWith("interval")) {
      e.length = e.scale == 0 ? -1 : e.scale;
      e.scale = 0;
    }
  }

  private static final Set<String> EXA_UNLIMITED_TYPES =
    ContainerUtilRt.newHashSet("integer", "clob", "blob", "boolean", "timestamp", "date", "double precision");

  /**
   * Returns null when the product name does not match, meaning the connection is not Exasol.
   */
  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String product, @Nullable String productVer) {
    if (!JdbcNativeUtil.detectString(product, "exasol")) return null;

    JdbcNativeUtil.logInfo("getDatabaseProductName: " + product);
    return create(delegate, productVer);
  }

  private static @NotNull ExaJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVer);
    return new ExaJdbcHelper(extractVersion(productVer), delegate);
  }

  /**
   * The version may be null when the pattern finds nothing in the string.
   */
  public static @Nullable String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }
}
