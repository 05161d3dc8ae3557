/*
 * Serves MariaDB servers on top of the MySQL base helper, reporting "MariaDB" as its name. A
 * version string is first matched as a dotted version, a hyphen and a second dotted version,
 * keeping the part after the hyphen. If that fails, the default pattern is used. create, which
 * MysqlBaseJdbcHelper.detect calls, applies the same extraction. Row numbers come from the
 * driver's row pointer when reflection can read it.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.impl.ReflectionHelper;
import com.intellij.util.ArrayUtilRt;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MariaJdbcHelper extends MysqlBaseJdbcHelper {
  /**
   * The single capture group holds the version after the hyphen: in 5.5.5-10.3.7 it is 10.3.7,
   * while a bare 10.3.7 does not match at all.
   */
  private static final Pattern MYSQL_PREFIXED_VERSION_PATTERN = Pattern.compile("(?:\\d+(?:\\.\\d+)+)-(\\d+(?:\\.\\d+)+)");

  public MariaJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super("MariaDB", version, connection);
  }

  public MariaJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public int getRow(@NotNull ResultSet rs) throws SQLException {
    Object pointer = ReflectionHelper.tryInvokeMethod(rs, "getRowPointer", ArrayUtilRt.EMPTY_CLASS_ARRAY, ArrayUtilRt.EMPTY_OBJECT_ARRAY);
    if (pointer instanceof Integer) {
      // the driver's row pointer is zero-based
      return ((int)pointer) + 1;
    }
    return super.getRow(rs);
  }

  protected static @NotNull MariaJdbcHelper create(@Nullable Connection delegate, @Nullable String versionStr) {
    String version = extractVersion(versionStr);
    return new MariaJdbcHelper(version, delegate);
  }

  public static @Nullable String extractVersion(@Nullable String str) {
    String res = JdbcNativeUtil.findVersion(str, MYSQL_PREFIXED_VERSION_PATTERN);
    if (res == null) res = JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
    return res;
  }
}
