/*
 * Shared base for the MySQL family: MysqlJdbcHelper, MariaJdbcHelper and MemJdbcHelper extend it
 * and differ in the flavour name. detect reads version() and @@version_comment to choose the
 * subclass. connect admits only drivers whose class name contains "mysql" and rewrites the
 * zeroDateTimeBehavior property to suit the driver's major version. Bit columns are handled both
 * ways: string parameters are packed into bytes, and multi-bit results come back as BitString
 * values.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.impl.BitString;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.text.StringUtilRt;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Mysql;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;
import org.jetbrains.dekaf.jdbc.MysqlExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.MysqlIntermediateFacade;

public abstract class MysqlBaseJdbcHelper extends JdbcHelperImpl {
  private final String myFlavour;

  public MysqlBaseJdbcHelper(@NotNull String flavour, @Nullable String version, @Nullable Connection connection) {
    super(Mysql.RDBMS, version, connection);
    myFlavour = flavour;
  }

  @Override
  public @NotNull String getDbmsName() {
    return myFlavour;
  }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new MysqlIntermediateFacade(ds, 1, false, MysqlExceptionRecognizer.INSTANCE);
  }

  @Override
  public void setStatementParameter(@NotNull RemotePreparedStatement statement,
                                    @Nullable Object value,
                                    @NotNull ColumnInfo columnInfo,
                                    boolean needsEscaping,
                                    int idx) throws Exception {
    final String typeName = columnInfo.getTypeName();
    // The type name comparison ignores case; non-string values for bit columns still go through
    // the superclass.
    if (value instanceof String && "bit".equalsIgnoreCase(typeName)) {
      setBits(statement, (String)value, idx);
    }
    else {
      super.setStatementParameter(statement, value, columnInfo, needsEscaping, idx);
    }
  }

  private static void setBits(@NotNull RemotePreparedStatement statement, @NotNull String value, int idx) throws Exception {
    final int length = value.length();
    // Rounds up to whole bytes: 10 characters need 2 bytes, 16 need 2, and an empty string gives
    // an empty array.
    final int size = length / 8 + (length % 8 > 0 ? 1 : 0);
    final byte[] bytes = new byte[size];
    for (int i = 0; i < size; i++) {
      // Groups of eight are taken from the right end and stored from the last byte backward, so a
      // short leftmost group lands in byte 0. For "1010101011", i=0 puts "10101011" into bytes[1]
      // and i=1 puts "10" into bytes[0].
      final int start = Math.max(length - (i + 1) * 8, 0);
      final int end = length - i * 8;
      final String substring = value.substring(start, end);
      // Parsing as a short lets eight ones (255) fit before the narrowing cast turns them into -1;
      // any character other than 0 or 1 makes parseShort throw NumberFormatException.
      bytes[size - i - 1] = (byte)Short.parseShort(substring, 2);
    }
    statement.setBytes(idx, bytes);
  }

  @Override
  protected @NotNull String getCharsToEscape() {
    return "%_\\#";
  }

  @Override
  public int fixJdbcType(@Nullable String typeName, @Nullable String clazz, int type) {
    // Only a YEAR column that the driver reports as DATE with a Short value class is remapped;
    // every other combination goes to the superclass.
    if (type == Types.DATE && "YEAR".equals(typeName) && Short.class.getCanonicalName().equals(clazz)) {
      return Types.SMALLINT;
    }
    return super.fixJdbcType(typeName, clazz, type);
  }

  @Override
  protected @Nullable Object tryGetObject(@NotNull RemoteResultSet.DataRetrievingOptions options, @NotNull ResultSet resultSet, @NotNull ResultSetMetaData metaData, int index) throws SQLException {
    final String typeName = metaData.getColumnTypeName(index);
    if ("bit".equalsIgnoreCase(typeName) && !options.raw) {
      final int precision = metaData.getPrecision(index);
      // A single-bit column, or raw mode, falls through to the superclass, so only wider bit
      // columns become BitString.
      if (precision > 1) {
        byte[] bytes = resultSet.getBytes(index);
        return BitString.of(bytes);
      }
    }
    return super.tryGetObject(options, resultSet, metaData, index);
  }

  @Override
  public void adjustType(@NotNull JdbcHelper.Type e) {
    if (e.typeName == null) return;
    String us = " unsigned";
    if (StringUtilRt.endsWithIgnoreCase(e.typeName, us)) {
      // For "int unsigned" (12 characters), end is 3, the suffix becomes "unsigned" without its
      // leading space, and the name becomes "int".
      int end = e.typeName.length() - us.length();
      e.typeSuffix = e.typeName.substring(end + 1);
      e.typeName = e.typeName.substring(0, end);
    }
  }

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate,
                                              @Nullable String product,
                                              @Nullable String productVer) throws Exception {
    if (!JdbcNativeUtil.detectString(product, "MySQL") && !JdbcNativeUtil.detectString(product, "MariaDB")) return null;

    // Without a connection, productVer fills both slots, so the same text is tested for MemSQL and
    // MariaDB and also used as the version.
    String[] v =
      delegate == null ? new String[]{productVer, productVer} : JdbcNativeUtil.getStrings(delegate, "select version(), @@version_comment");
    // Guards against a query result with fewer than two values; any missing value stays null.
    String ver = v.length < 1 ? null : v[0];
    String verComment = v.length < 2 ? null : v[1];
    JdbcNativeUtil.logInfo("@@version_comment: " + verComment + "\n" + "version(): " + ver);

    // MemSQL is checked first and only in the version comment; MariaDB may appear in either
    // string; anything else becomes a MySQL helper.
    return JdbcNativeUtil.detectString(verComment, "MemSQL") ?
           MemJdbcHelper.create(delegate, delegate == null ? ver : JdbcNativeUtil.getString(delegate, "select @@memsql_version")) :
           JdbcNativeUtil.detectString(ver, "MariaDB") || JdbcNativeUtil.detectString(verComment, "MariaDB") ?
           MariaJdbcHelper.create(delegate, ver) :
           MysqlJdbcHelper.create(delegate, ver);
  }

  @Override
  protected void enableSsl(@NotNull Properties properties) {
    setIfEmpty(properties, "useSSL", "true");
    setIfEmpty(properties, "requireSSL", "true");
  }

  @Override
  public final @Nullable Connection connect(@NotNull Driver driver, String url, @NotNull Properties properties,
                                            @NotNull Map<String, Serializable> extra) throws SQLException {
    if (!detect(driver, url)) {
      return null;
    }
    return super.connect(driver, url, replaceInvalidProperties(driver, properties, REPLACEMENTS), extra);
  }

  @Override
  public boolean detect(@NotNull Driver driver, @Nullable String url) {
    // The name match is case-sensitive. Drivers without "mysql" in their class name are not served.
    return driver.getClass().getName().contains("mysql");
  }

  private static final List<PropertyReplacement> REPLACEMENTS =
    Collections.singletonList(new PropertyReplacement("zeroDateTimeBehavior", Collections.singletonList(Couple.of("convertToNull", "CONVERT_TO_NULL"))) {
      @NotNull
      @Override Direction getDirection(@NotNull Driver driver) {
        int version = driver.getMajorVersion();
        // Drivers of major version 8 or later get FORWARD and older ones get BACKWARD, so a 5.x
        // driver yields BACKWARD and an 8.x driver FORWARD.
        return version >= 8 ? Direction.FORWARD : Direction.BACKWARD;
      }
    });
}
