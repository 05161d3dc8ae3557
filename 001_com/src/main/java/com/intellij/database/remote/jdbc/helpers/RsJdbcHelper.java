/*
 * Redshift variant of the PostgreSQL-family helper. It uses a Dekaf Redshift facade, limits LIKE
 * support to selects, maps bpchar to char, and reads its version from text that follows the word
 * "redshift". Instances come from PgBaseJdbcHelper.detect through create, or from the public
 * constructors.
 */
package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Redshift;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;
import org.jetbrains.dekaf.jdbc.RedshiftExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.RedshiftIntermediateFacade;

public class RsJdbcHelper extends PgBaseJdbcHelper {
  /**
   * Matches "redshift" and whitespace, ignoring case, followed by
   * JdbcNativeUtil.DEFAULT_VERSION_PATTERN, so a version number elsewhere in the string without
   * that prefix is not picked up.
   */
  private static final Pattern RS_VERSION_PATTERN = Pattern.compile("redshift\\s+" + JdbcNativeUtil.DEFAULT_VERSION_PATTERN, Pattern.CASE_INSENSITIVE);

  public RsJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Redshift.RDBMS, version, connection);
  }

  public RsJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new RedshiftIntermediateFacade(ds, 1, false, RedshiftExceptionRecognizer.INSTANCE);
  }

  @Override
  public LikeSupport getLikeSupport() {
    // LIKE is reported as supported in SELECT statements only.
    return LikeSupport.SELECTS_ONLY;
  }

  @Override
  public void adjustType(@NotNull Type e) {
    // This is an exact, case-sensitive match. Returning without calling super keeps the plain name
    // char; the base adjustType would rewrite char to the quoted "char" and reset its length.
    if ("bpchar".equals(e.typeName)) {
      e.typeName = "char";
    }
    else {
      super.adjustType(e);
    }
  }

  /**
   * versionStr is the full server version text, and only the part after "redshift" is kept as the
   * version.
   */
  protected static @NotNull RsJdbcHelper create(@Nullable Connection delegate, @Nullable String versionStr) {
    String version = extractVersion(versionStr);
    return new RsJdbcHelper(version, delegate);
  }

  public static @Nullable String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, RS_VERSION_PATTERN);
  }
}
