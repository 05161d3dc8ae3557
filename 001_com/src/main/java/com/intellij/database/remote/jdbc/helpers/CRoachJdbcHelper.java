/*
 * Recognises CockroachDB versions while inheriting the rest of its behaviour from
 * `PgGPlumJdbcHelperBase`. `parseVersion` and `create` both reduce a product version string to its
 * dotted number using `CR_VERSION_PATTERN`.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.findVersion;

public class CRoachJdbcHelper extends PgGPlumJdbcHelperBase {
  /**
   * Group 1 captures the dotted digits after a space and "v". For example, in "CockroachDB CCL
   * v23.1.4 (x86_64)" it captures "23.1.4".
   */
  private static final Pattern CR_VERSION_PATTERN =
    Pattern.compile(" v(\\d+(?:\\.\\d+)*)", Pattern.CASE_INSENSITIVE);

  public CRoachJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("COCKROACHDB"), version, connection);
  }

  public CRoachJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  protected static @NotNull CRoachJdbcHelper create(@Nullable Connection connection, @Nullable String productVersion) {
    String version = extractVersion(productVersion);
    return new CRoachJdbcHelper(version, connection);
  }

  public static @Nullable String extractVersion(@Nullable String s) {
    return findVersion(s, CR_VERSION_PATTERN);
  }
}
