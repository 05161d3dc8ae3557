/*
 * Keeps what is known about a data source's database: product and driver name and version, JDBC
 * version, identifier quote string, extra name characters, identifier casing, the DBMS family and
 * an exact version. refreshDatabaseInfo fills these in place on the data source's own info from a
 * live connection. reset and copyFrom restore or copy the six metadata fields. getDetected and
 * initFamilyFromJdbc work out the DBMS family and version, either from the connection or from the
 * stored product version text.
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.model.NameVersion;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.Version;
import com.intellij.execution.rmi.RemoteUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataSourceInfo {
  @NotNull NameVersion databaseVersion = NameVersion.UNKNOWN;
  @NotNull NameVersion driverVersion = NameVersion.UNKNOWN;
  @NotNull String jdbcVersion = DasUtil.NO_NAME;
  @Nullable String identifierQuoteString;
  @Nullable String extraNameCharacters;
  @NotNull Casing casing = DasUtil.CASING_MIXED;

  Dbms dbms;
  Version exactVersion;

  DataSourceInfo() {
  }

  /**
   * Copies only the six metadata fields; dbms and exactVersion keep their current values.
   */
  void copyFrom(@NotNull DataSourceInfo info) {
    databaseVersion = info.databaseVersion;
    driverVersion = info.driverVersion;
    jdbcVersion = info.jdbcVersion;
    identifierQuoteString = info.identifierQuoteString;
    extraNameCharacters = info.extraNameCharacters;
    casing = info.casing;
  }

  public static void refreshDatabaseInfo(@NotNull final LocalDataSource dataSource, @Nullable DatabaseConnection connection) throws SQLException {
    // With no connection, the stored info is left as it was.
    if (connection == null) return;
    // dbms has to be set before the JDBC refresh, because the casing lookup at the end reads
    // info.dbms.
    dataSource.getInfo().dbms = connection.getDbms();
    dataSource.getInfo().exactVersion = connection.getVersion();
    refreshDatabaseInfo(dataSource, connection.getJdbcConnection());
  }

  private static void refreshDatabaseInfo(@NotNull final LocalDataSource dataSource, @NotNull final Connection connection) throws SQLException {
    DatabaseMetaData meta = connection.getMetaData();
    DataSourceInfo info = dataSource.getInfo();
    if (meta == null) {
      // Without metadata, the six fields go back to their defaults, but the dbms and version just
      // stored stay.
      info.copyFrom(new DataSourceInfo());
      return;
    }
    info.databaseVersion = new NameVersion(meta.getDatabaseProductName(), meta.getDatabaseProductVersion());
    info.driverVersion = new NameVersion(meta.getDriverName(), meta.getDriverVersion());
    try {
      // For example, major 4 and minor 2 give "4.2".
      info.jdbcVersion = meta.getJDBCMajorVersion() + "." + meta.getJDBCMinorVersion();
    }
    catch (Throwable e) {
      // Throwable is caught, so errors as well as exceptions reach this fallback: "2.1" if
      // getConnection succeeds, otherwise "1.2".
      try {
        meta.getConnection();
        info.jdbcVersion = "2.1";
      }
      catch (Throwable err) {
        info.jdbcVersion = "1.2";
      }
    }
    try {
      info.identifierQuoteString = meta.getIdentifierQuoteString();
    }
    catch (Exception ignore) {
    }
    try {
      info.extraNameCharacters = meta.getExtraNameCharacters();
    }
    catch (SQLException ignore) {
    }

    // Blank values become null, so callers only need a null check.
    if (StringUtil.isEmptyOrSpaces(info.identifierQuoteString)) info.identifierQuoteString = null;
    if (StringUtil.isEmptyOrSpaces(info.extraNameCharacters)) info.extraNameCharacters = null;
    try {
      // If the lookup fails, casing keeps its earlier value, which is the mixed default on a fresh
      // info.
      info.casing = DbImplUtil.getCasing(info.dbms, meta);
    }
    catch (Exception ex) {
      // ignore
    }
  }

  private static @NotNull RemoteConnection getRemoteConnection(@NotNull Connection connection) {
    // An existing remote proxy is used as it is; a plain local connection is wrapped instead.
    RemoteConnection remote = RemoteUtil.castToRemote(connection, RemoteConnection.class);
    if (remote == null) remote = RemoteConnectionImpl.wrap(connection, null);
    return remote;
  }

  public static @NotNull Pair<Dbms, Version> getDetected(@NotNull Connection connection) {
    RemoteConnection c = getRemoteConnection(connection);
    String name = JdbcNativeUtil.computeSafe(c::getDetectedDbmsName);
    String ver = JdbcNativeUtil.computeSafe(c::getDetectedDbmsVersion);
    // If the version text does not parse, Version.ZERO is returned in its place.
    return Pair.create(Dbms.fromString(name), ObjectUtils.notNull(Version.parse(ver), Version.ZERO));
  }

  static void initFamilyFromJdbc(@NotNull final LocalDataSource dataSource, @NotNull DataSourceInfo info) {
    // The family comes from the data source itself; its JDBC helper then pulls a version out of
    // the stored product version text.
    info.dbms = Dbms.forDataSource(dataSource);
    JdbcHelper helper = DbImplUtil.getJdbcHelper(info.dbms);
    Version v = Version.parse(helper.parseVersion(info.databaseVersion.version));
    info.exactVersion = v == null ? Version.ZERO : v;
  }

  public static void reset(@NotNull LocalDataSource dataSource) {
    // Replaces the six metadata fields with defaults; dbms and exactVersion are not cleared.
    dataSource.getInfo().copyFrom(new DataSourceInfo());
  }
}
