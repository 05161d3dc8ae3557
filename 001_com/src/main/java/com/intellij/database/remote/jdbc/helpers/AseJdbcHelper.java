/*
 * Recognizes Sybase Adaptive Server from the product name and builds a helper that carries its
 * version and connection. detect accepts the product, then create reads the version from the live
 * connection or from the reported string, and extractVersion reduces it to a version number. The
 * helper also binds BigInteger values by size and marks listed type names as unlimited in length.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.util.containers.ContainerUtilRt;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Sybase;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;
import org.jetbrains.dekaf.jdbc.SybaseExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.SybaseIntermediateFacade;

public class AseJdbcHelper extends JdbcHelperImpl {

  /**
   * The default version regex with a leading literal slash, so it matches only a version that
   * directly follows a slash.
   */
  private static final Pattern ASE_VERSION_PATTERN = Pattern.compile("/" + JdbcNativeUtil.DEFAULT_VERSION_PATTERN.pattern());

  public AseJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(Sybase.RDBMS, version, connection);
  }

  public AseJdbcHelper() { this(null, null); }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new SybaseIntermediateFacade(ds, 1, false, SybaseExceptionRecognizer.INSTANCE);
  }

  @Nullable
  @Override
  public String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  /**
   * For example, 2^63 - 1 and -2^63 have bitLength 63 and are bound as long, while 2^63 has
   * bitLength 64 and is bound as BigDecimal.
   */
  @Override
  protected void setBigInteger(@NotNull RemotePreparedStatement statement, @NotNull BigInteger value, int idx) throws Exception {
    // Values within the 64-bit range are bound as long; larger ones are bound as an exact decimal.
    statement.setObject(idx, value.bitLength() < 64 ? (Object)value.longValue() : new BigDecimal(value));
  }

  @Override
  public void adjustType(@NotNull JdbcHelper.Type e) {
    if (e.typeName == null) return;
    // Lower-casing with the English locale keeps the lookup independent of the default locale, so
    // INT still matches int.
    if (SYBASE_UNLIMITED_TYPES.contains(e.typeName.toLowerCase(Locale.ENGLISH))) {
      e.length = -1;
    }
  }

  /**
   * Entries must be lower-case, because adjustType compares them against the lower-cased type
   * name.
   */
  private static final Set<String> SYBASE_UNLIMITED_TYPES = ContainerUtilRt.newHashSet("int");

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String product, @Nullable String productVer)
    throws Exception {
    if (product != null && (JdbcNativeUtil.detectString(product, "sybase") ||
                            JdbcNativeUtil.detectString(product, "adaptive server") ||
                            StringUtilRt.startsWithIgnoreCase(product, "ase"))) {
      JdbcNativeUtil.logInfo("getDatabaseProductName: " + product);
      return create(delegate, productVer);
    }
    return null;
  }

  private static @NotNull AseJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) throws Exception {
    // With a connection, the version comes from select @@version and productVer is ignored;
    // without one, productVer is parsed instead.
    String versionStr = delegate == null ? productVer : JdbcNativeUtil.getString(delegate, "select @@version");
    JdbcNativeUtil.logInfo("@@version: " + versionStr);
    return new AseJdbcHelper(extractVersion(versionStr), delegate);
  }

  public static @Nullable String extractVersion(@Nullable String str) {
    String res = JdbcNativeUtil.findVersion(str, ASE_VERSION_PATTERN);
    // When no slash-prefixed version is found, the default pattern is tried anywhere in the
    // string, and its result, possibly null, is returned.
    if (res == null) {
      res = JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
    }
    return res;
  }
}
