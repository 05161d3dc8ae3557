/*
 * Adapts the shared JDBC helper to SQLite. detect checks and logs the product name, then create
 * logs the version and builds an instance with the version that extractVersion finds. The instance
 * maps declared datetime and boolean type names to JDBC types and drops every reported length and
 * scale. It reads DATE and TIMESTAMP columns through a getter that returns the driver's own
 * object, and it supplies a SQLite-specific dekaf facade for a data source.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemoteResultSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Sqlite;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;
import org.jetbrains.dekaf.jdbc.SqliteExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.SqliteIntermediateFacade;

public class SqliteJdbcHelper extends JdbcHelperImpl {
  public SqliteJdbcHelper(@Nullable String version, @Nullable Connection delegate) {
    super(Sqlite.RDBMS, version, delegate);
  }

  public SqliteJdbcHelper() {
    this(null, null);
  }

  @Override
  public @Nullable String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  @Override
  public int fixJdbcType(@Nullable String typeName, @Nullable String className, int jdbcType) {
    // These names are matched ignoring case before the inherited mapping runs, so a column
    // declared DATETIME reports Types.TIMESTAMP whatever jdbcType the driver gave.
    if ("datetime".equalsIgnoreCase(typeName)) return Types.TIMESTAMP;
    if ("bool".equalsIgnoreCase(typeName) || "boolean".equalsIgnoreCase(typeName)) return Types.BOOLEAN;
    return super.fixJdbcType(typeName, className, jdbcType);
  }

  @Override
  public void adjustType(@NotNull Type type) {
    // This applies to every column, whatever its type name: length is always -1 and scale 0, and
    // the inherited adjustType is not called.
    type.length = -1;
    type.scale = 0;
  }

  @Override
  protected @Nullable TemporalGetter getTemporalGetter(int jdbcType) {
    // Other JDBC types, TIME included, keep the inherited getter.
    return jdbcType == Types.TIMESTAMP || jdbcType == Types.DATE ? SqliteTemporalGetter.INSTANCE : super.getTemporalGetter(jdbcType);
  }

  @Override
  public @NotNull JdbcIntermediateFacade createFacade(@NotNull DataSource dataSource) {
    return new SqliteIntermediateFacade(dataSource, 1, false, SqliteExceptionRecognizer.INSTANCE);
  }

  @Override
  public LikeSupport getLikeSupport() {
    return LikeSupport.SELECTS_ONLY;
  }

  @Override
  public final @Nullable JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String dbmsName, @Nullable String productVersion) throws Exception {
    if (!JdbcNativeUtil.detectString(dbmsName, "sqlite")) return null;

    JdbcNativeUtil.logInfo("getDatabaseProductName: " + dbmsName);

    return create(delegate, productVersion);
  }

  @NotNull
  protected static SqliteJdbcHelper create(@Nullable Connection delegate, @Nullable String productVersion) throws Exception {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVersion);
    return new SqliteJdbcHelper(extractVersion(productVersion), delegate);
  }

  @Nullable
  public static String extractVersion(@Nullable String productVersion) {
    return JdbcNativeUtil.findVersion(productVersion, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  // Returns date and timestamp values as the driver delivers them
  private static class SqliteTemporalGetter implements TemporalGetter {
    /**
     * One shared instance serves all columns, since the getter holds no state.
     */
    static final TemporalGetter INSTANCE = new SqliteTemporalGetter();

    @Override
    public Object get(@NotNull ResultSet resultSet, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException {
      // The options are not consulted; the result is whatever Java type the driver maps the stored
      // value to.
      return resultSet.getObject(idx);
    }
  }
}
