/*
 * Greenplum helper built on the shared PostgreSQL/Greenplum base. Its only change is version
 * parsing: the version number must follow the words "greenplum database". The constructor is
 * private, so a helper with a version and connection comes only from the package-level create.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

public class GPlumJdbcHelper extends PgGPlumJdbcHelperBase {
  public GPlumJdbcHelper() {
    this(null, null);
  }

  private GPlumJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Rdbms.of("GREENPLUM"), version, connection);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  /**
   * Package-level factory: the caller has already decided that the server is Greenplum, so no
   * product check is made here.
   */
  static @NotNull JdbcHelperImpl create(@Nullable Connection delegate, @Nullable String version) {
    return new GPlumJdbcHelper(extractVersion(version), delegate);
  }

  private static @Nullable String extractVersion(@Nullable String version) {
    return JdbcNativeUtil.findVersion(version, GPLUM_VERSION_PATTERN);
  }

  /**
   * Case-insensitive, and the prefix ties the match to the text after "greenplum database" rather
   * than to any other number in the string.
   */
  private static final Pattern GPLUM_VERSION_PATTERN =
    Pattern.compile("greenplum database\\s+" + JdbcNativeUtil.DEFAULT_VERSION_PATTERN, Pattern.CASE_INSENSITIVE);
}
