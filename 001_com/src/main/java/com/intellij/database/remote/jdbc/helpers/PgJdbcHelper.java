/*
 * Plain PostgreSQL helper: fixes the Rdbms to Postgres, builds a Dekaf Postgres facade and
 * extracts versions with PG_VERSION_PATTERN.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Postgres;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;
import org.jetbrains.dekaf.jdbc.PostgresExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.PostgresIntermediateFacade;

public class PgJdbcHelper extends PgGPlumJdbcHelperBase {
  /**
   * Needs digits followed by either a pre-release tag or a dotted part. "13beta2" and "12.4"
   * match, a bare "13" does not, and in "x86_64" no digit run is followed by a dot or a tag.
   */
  private static final Pattern PG_VERSION_PATTERN = Pattern.compile("(\\d+(?:(?:alpha|beta|rc)\\d*|\\.\\d+)(?:\\.\\d+)*)", Pattern.CASE_INSENSITIVE);

  public PgJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Postgres.RDBMS, version, connection);
  }

  /**
   * Builds a helper with no version and no connection.
   */
  public PgJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new PostgresIntermediateFacade(ds, 1, false, PostgresExceptionRecognizer.INSTANCE);
  }

  protected static @NotNull PgJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) {
    // Takes the version from the product version string, not from the server's version() output.
    return new PgJdbcHelper(PgJdbcHelper.extractVersion(productVer), delegate);
  }

  public static @Nullable String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, PG_VERSION_PATTERN);
  }
}
