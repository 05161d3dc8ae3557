/*
 * Shared base for the DB2 helpers. `detect` checks that the product name mentions db2, then picks
 * a flavour from the first three characters of the product version: "SQL" gives LUW, "QSQ" gives
 * IS, "DSN" gives z/OS, and anything else gives the generic helper. Each flavour's static `create`
 * builds its instance and parses the version. Subclasses share this class's value binding,
 * driver-specific value conversion and type-length normalisation.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.util.containers.ContainerUtilRt;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.detectString;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.logInfo;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.tryGetString;

public abstract class Db2BaseJdbcHelper extends JdbcHelperImpl {

  public Db2BaseJdbcHelper(@NotNull Rdbms rdbms, @Nullable String version, @Nullable Connection connection) {
    super(rdbms, version, connection);
  }

  @Override
  protected void setBigInteger(@NotNull RemotePreparedStatement ps, @NotNull BigInteger value, int idx)
    throws Exception {
    // Values within the long range are bound as long; larger values are bound as BigDecimal.
    if (value.bitLength() < 64) {
      ps.setObject(idx, value.longValue());
    }
    else {
      ps.setObject(idx, new BigDecimal(value));
    }
  }

  @Override
  public Object convertValue(JdbcRemoteObject jdbcRef, Object value) throws RemoteException, SQLException {
    Class<?> clazz = value.getClass();
    String name = clazz.getName();
    if (name.equals("com.ibm.db2.jcc.am.ke") || name.equals("com.ibm.db2.jcc.am.bf")) {
      return tryGetString(value);
    }
    return super.convertValue(jdbcRef, value);
  }

  @Override
  public void adjustType(@NotNull Type e) {
    if (e.typeName == null) return;

    // Lower-casing with `Locale.ENGLISH` makes the set lookups independent of the default locale.
    String typeName = e.typeName.toLowerCase(Locale.ENGLISH);

    // This check runs first, so any type with length 0 becomes unlimited (-1), even timestamp or
    // graphic.
    if (DB2_UNLIMITED_TYPES.contains(typeName) || e.length == 0) {
      e.length = -1;
    }
    else if (typeName.equals("timestamp")) {
      // The scale is moved into the length and then cleared. For example, a timestamp with length
      // 26 and scale 6 ends with length 6 and scale 0.
      e.length = e.scale;
      e.scale = 0;
    }
    else if (DB2_TWICE_TYPES.contains(typeName)) {
      // The length is halved, for example 20 becomes 10.
      e.length /= 2;
    }
    // Runs for every type with a non-null name, after the length rules above.
    processForBitData(e);
  }

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection connection,
                                               @Nullable String product,
                                               @Nullable String productVersion) {
    if (!detectString(product, "db2")) return null;
    logInfo("getDatabaseProductName: " + product);

    logInfo("getDatabaseProductVersion: " + productVersion);
    String version = StringUtilRt.notNullize(productVersion);
    // An empty or null version string matches no prefix and falls through to the generic
    // `Db2JdbcHelper`.
    return version.startsWith("SQL") ? Db2LuwJdbcHelper.create(connection, productVersion) :
           version.startsWith("QSQ") ? Db2IsJdbcHelper.create(connection, productVersion) :
           version.startsWith("DSN") ? Db2ZosJdbcHelper.create(connection, productVersion) :
           Db2JdbcHelper.create(connection, productVersion);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  /**
   * Expects three word characters, a two-digit major, a two-digit minor and then the remaining
   * digits.
   */
  private static final Pattern DB2_VERSION_PATTERN =
    Pattern.compile("\\w\\w\\w(\\d\\d)(\\d\\d)(\\d+)");

  /**
   * Drops one leading zero from the major only. For example, "SQL09075" becomes "9.07.5" and
   * "DSN12015" becomes "12.01.5". A string with no match yields null.
   */
  public static @Nullable String extractVersion(@Nullable String s) {
    if (s == null) return null;
    Matcher m = DB2_VERSION_PATTERN.matcher(s);
    if (!m.find()) return null;
    String v = m.group(1);
    if (v.startsWith("0")) v = v.substring(1);
    return v + "." + m.group(2) + "." + m.group(3);
  }

  /**
   * Types whose length is always cleared to -1 by `adjustType`.
   */
  private static final Set<String> DB2_UNLIMITED_TYPES = ContainerUtilRt.newHashSet(
    "integer", "smallint", "boolean", "bigint",
    "double", "real",
    "date", "time", "xml");

  /**
   * Types whose reported length is halved by `adjustType`.
   */
  private static final Set<String> DB2_TWICE_TYPES = ContainerUtilRt.newHashSet(
    "graphic", "vargraphic", "dbclob");
}
