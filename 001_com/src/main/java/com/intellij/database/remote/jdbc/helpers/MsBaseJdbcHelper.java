/*
 * Shared base for the SQL Server family: MsJdbcHelper and AzureJdbcHelper both extend it and
 * differ in the flavour string it returns as the DBMS name. detect picks between them from the
 * product name and, on a live connection, from the @@version text. The remaining overrides tune
 * type recognition, LIKE escaping, big-integer binding and the Dekaf facade for every subclass.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.util.containers.ContainerUtilRt;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.util.Locale;
import java.util.Set;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Mssql;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;
import org.jetbrains.dekaf.jdbc.MssqlExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.MssqlIntermediateFacade;

public abstract class MsBaseJdbcHelper extends JdbcHelperImpl {
  public static final int DATE_TIME_OFFSET = -155;
  private final String myFlavour;

  public MsBaseJdbcHelper(@NotNull String flavour, @Nullable String version, @Nullable Connection connection) {
    super(Mssql.RDBMS, version, connection);
    myFlavour = flavour;
  }

  @Override
  public @NotNull String getDbmsName() {
    return myFlavour;
  }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new MssqlIntermediateFacade(ds, 1, false, MssqlExceptionRecognizer.INSTANCE);
  }

  @Override
  public boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType) {
    // The && binds first, so this is true when a type name is present and the code equals
    // DATE_TIME_OFFSET; otherwise the superclass decides.
    return typeName != null && jdbcType == DATE_TIME_OFFSET || super.isZonedTimestampColumn(typeName, jdbcType);
  }

  @Override
  public void adjustType(@NotNull JdbcHelper.Type e) {
    if (e.typeName == null) return;
    String t = e.typeName.toLowerCase(Locale.ENGLISH);
    // The name is lowercased with a fixed locale, so INT or Clob also match and get length -1;
    // names outside the set keep their length.
    if (MS_UNLIMITED_TYPES.contains(t)) {
      e.length = -1;
    }
  }

  private static final Set<String> MS_UNLIMITED_TYPES = ContainerUtilRt.newHashSet("integer", "clob", "blob", "int");

  @Override
  public boolean isTimestamp(int type) {
    return type == -151 ||
           super.isTimestamp(type);
  }

  @Override
  protected @NotNull String getCharsToEscape() {
    return "%_[]#";
  }

  @Override
  protected void setBigInteger(@NotNull RemotePreparedStatement statement, @NotNull BigInteger value, int idx) throws Exception {
    // Values within the long range are bound as a long; values outside it as a BigDecimal.
    if (value.bitLength() < 64) {
      // A bitLength below 64 means the value fits a signed long: 2^63-1 takes this branch, while
      // 2^63, with bitLength 64, goes to BigDecimal.
      statement.setObject(idx, value.longValue());
    }
    else {
      statement.setObject(idx, new BigDecimal(value));
    }
  }

  @Override
  public boolean supportsLimitMaxRows() {
    return false;
  }

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate,
                                              @Nullable String product,
                                              @Nullable String productVer) throws Exception {
    if (!JdbcNativeUtil.detectString(product, "Azure") &&
        !JdbcNativeUtil.detectString(product, "microsoft|sqlserver")) return null;
    // Without a connection, the product version itself is what gets tested for Azure.
    String ver = delegate == null ? productVer : JdbcNativeUtil.getString(delegate, "select @@version");
    JdbcNativeUtil.logInfo("@@version: " + ver);
    // Both branches extract the version from productVer, not from the @@version result, which is
    // only logged and tested.
    return JdbcNativeUtil.detectString(ver, "Azure") ?
           AzureJdbcHelper.create(delegate, productVer) :
           MsJdbcHelper.create(delegate, productVer);
  }

  @Override
  public boolean supportsIlike() {
    return false;
  }
}
