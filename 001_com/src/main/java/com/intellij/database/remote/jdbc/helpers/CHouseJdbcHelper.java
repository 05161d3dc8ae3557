/*
 * Supplies ClickHouse-specific JDBC behaviour: recognising the database, parsing its version,
 * normalising column types and binding values. The instance `detect` accepts a product name
 * containing "ClickHouse" and builds a helper through `create`. `create` prefers the server's own
 * `select version()` answer when a live connection exists. Separately, `connect` only handles
 * drivers accepted by `detect(Driver, String)` and gives each connection a session id before
 * delegating to the parent. Transactions are reported as unsupported and auto-commit as always on,
 * so callers get a consistent non-transactional view.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemotePreparedStatement;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.ClickHouse;
import org.jetbrains.dekaf.jdbc.CHouseIntermediateFacade;
import org.jetbrains.dekaf.jdbc.ExasolExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;

import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.DEFAULT_VERSION_PATTERN;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.detectString;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.findVersion;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.getString;
import static com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil.logInfo;

/**
 * The name of the system property read by `detect(Driver, String)`; only the exact value "false"
 * disables the ClickHouse handling.
 */
public class CHouseJdbcHelper extends JdbcHelperImpl {
  private static final String CHOUSE_HACKS = "dg.clickhouse.hacks";

  public CHouseJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super(ClickHouse.RDBMS, version, connection);
  }

  public CHouseJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource ds) {
    return new CHouseIntermediateFacade(ds, 1, false, ExasolExceptionRecognizer.INSTANCE);
  }

  @Override
  protected void setTimestamp(@NotNull RemotePreparedStatement ps, int idx, Timestamp value) throws Exception {
    ps.setTimestamp(idx, value);
  }

  @Override
  protected void setTime(@NotNull RemotePreparedStatement ps, int idx, Time value) throws RemoteException, SQLException {
    ps.setTime(idx, value);
  }

  @Override
  public char getEscapeChar() {
    return '\\';
  }

  @Override
  protected @NotNull String getCharsToEscape() {
    return "%_\\";
  }

  @Override
  public boolean supportsEscape() {
    return false;
  }

  @Override
  public int fixJdbcType(@Nullable String typeName, @Nullable String className, int jdbcType) {
    if (jdbcType == Types.OTHER && "uuid".equalsIgnoreCase(typeName)) {
      return Types.VARCHAR;
    }
    return super.fixJdbcType(typeName, className, jdbcType);
  }

  @Override
  protected boolean isDriverFailsOnType(int jdbcType, String typeName) {
    return super.isDriverFailsOnType(jdbcType, typeName) || jdbcType == Types.ARRAY;
  }

  @Override
  public void adjustType(@NotNull JdbcHelper.Type type) {
    String typeName = "Nullable(";
    if (type.typeName != null && type.typeName.startsWith(typeName) && type.typeName.endsWith(")")) {
      type.nullable = true;
      type.typeName = type.typeName.substring(typeName.length(), type.typeName.length() - 1);
    }

    if (!"fixedstring".equalsIgnoreCase(type.typeName)) { // only FixedString keeps its length
      type.length = -1;
    }
  }

  @Override
  public boolean supportsCalendarInPreparedStatement() {
    return false;
  }

  @Override
  public boolean supportsLimitMaxRows() {
    return false;
  }

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection connection,
                                               @Nullable String product,
                                               @Nullable String productVersion) throws Exception {
    if (!detectString(product, "ClickHouse")) return null;
    logInfo("getDatabaseProductName: " + product);

    return create(connection, productVersion);
  }

  @Override
  public final @Nullable Connection connect(@NotNull Driver driver,
                                            String url,
                                            @NotNull Properties properties,
                                            @NotNull Map<String, Serializable> env) throws SQLException {
    // Returning null leaves other drivers to other code.
    if (!detect(driver, url)) return null;
    // A caller-supplied `session_id` is left untouched. Otherwise a fixed prefix plus a random
    // UUID is stored in the caller's `properties`, so each new connection gets its own id.
    if (!properties.containsKey("session_id")) {
      String sessionId = "DataGrip_" + UUID.randomUUID().toString();
      properties.setProperty("session_id", sessionId);
      logInfo("Generated session_id: " + sessionId);
    }
    // The parent performs the actual connect with the possibly extended properties.
    return super.connect(driver, url, properties, env);
  }

  @Override
  public boolean detect(@NotNull Driver driver, @Nullable String url) {
    // The system property set to "false" turns this handling off entirely.
    return driver.getClass().getName().contains("clickhouse") && !"false".equals(System.getProperty(CHOUSE_HACKS));
  }

  /**
   * With a connection, the version comes from the server query and `productVersion` is ignored;
   * without one, the passed `productVersion` is parsed instead.
   */
  private static @NotNull CHouseJdbcHelper create(@Nullable Connection connection, @Nullable String productVersion) throws Exception {
    String version = connection == null ? productVersion : getString(connection, "select version()");
    logInfo("version: " + version);
    return new CHouseJdbcHelper(extractVersion(version), connection);
  }

  public static @Nullable String extractVersion(@Nullable String productVersion) {
    return findVersion(productVersion, DEFAULT_VERSION_PATTERN);
  }

  @Override
  public boolean getAutoCommit(Connection connection) {
    return true;
  }

  @Override
  public boolean supportsTransactions() {
    return false;
  }
}
