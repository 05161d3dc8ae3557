/*
 * Adapts the shared JDBC helper base to H2. detect accepts a product name matching "H2" and create
 * builds a helper with the version found by the default pattern. createFacade wraps a DataSource
 * in an H2 facade with H2 exception recognition. adjustType normalizes the length and scale H2
 * reports per column type, and ILIKE is declared supported.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.util.containers.ContainerUtilRt;

import java.sql.Connection;
import java.util.Locale;
import java.util.Set;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.H2db;
import org.jetbrains.dekaf.jdbc.H2dbExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.H2dbIntermediateFacade;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;

public class H2JdbcHelper extends JdbcHelperImpl {
  public H2JdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(H2db.RDBMS, version, connection);
  }

  public H2JdbcHelper() {
    this(null, null);
  }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new H2dbIntermediateFacade(ds, 1, false, H2dbExceptionRecognizer.INSTANCE);
  }

  /**
   * The branches are exclusive and ordered: a varchar of length 2147483646 becomes
   * Integer.MAX_VALUE in one call and reaches -1 only on a second call. Names ending in ")" are
   * caught before the time branch. The time-zone time types sit in the unlimited set, so the time
   * branch sees plain time and timestamp: a timestamp with scale 6 gets length 6 and scale 0.
   */
  @Override
  public void adjustType(@NotNull Type e) {
    if (e.typeName == null) return;
    String t = e.typeName.toLowerCase(Locale.ENGLISH);
    int n = e.length;
    if (n == 2147483646) {
      // a length one below the maximum is treated as the maximum
      e.length = Integer.MAX_VALUE;
    }
    else if (H2_UNLIMITED_TYPES.contains(t) || t.endsWith(" array") || t.endsWith(")") ||
             n == 1 && "boolean".equals(t) ||
             H2_LIMITED_TYPES.contains(t) && n == Integer.MAX_VALUE ||
             t.equals("decimal") && e.scale == 32767 && e.length == 65535) {
      // an array, or a type whose name holds its parameters (an enum's values, a row's fields), takes no size either
      e.length = -1;
    }
    else if (t.startsWith("time")) {
      // H2 reports a time's display size as its length: the type takes only its fractional seconds precision
      e.length = e.scale;
      e.scale = 0;
    }
    else if (t.equals("varbinary")) {
      e.typeName = "binary";
      if (e.length == Integer.MAX_VALUE) e.length = -1;
    }
  }

  /**
   * Names here are lowercase because adjustType compares the lowercased type name.
   */
  private static final Set<String> H2_UNLIMITED_TYPES =
    ContainerUtilRt.newHashSet("uuid", "geometry", "other", "array", "timestamp with time zone", "time with time zone", "null", "result_set",
                               "tinyint", "smallint", "integer", "bigint", "real", "double precision", "date");
  /**
   * These types keep any length below Integer.MAX_VALUE.
   */
  private static final Set<String> H2_LIMITED_TYPES = ContainerUtilRt.newHashSet("varchar", "varchar_ignorecase", "char", "tid");

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String product, @Nullable String productVer) {
    if (!JdbcNativeUtil.detectString(product, "H2")) return null;
    JdbcNativeUtil.logInfo("getDatabaseProductName: " + product);
    return create(delegate, productVer);
  }

  private static @NotNull H2JdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVer);
    return new H2JdbcHelper(extractVersion(productVer), delegate);
  }

  public static @Nullable String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  @Override
  public boolean supportsIlike() {
    return true;
  }
}
