/*
 * Configures a MySQL helper whose temporal reads depend on the driver. When the connection's
 * driver major version is 8 or higher, TIME, DATE and TIMESTAMP columns are read as strings
 * through one shared getter instead of the inherited one. The driver check runs once in the
 * constructor and its result is stored, so getTemporalGetter only consults that flag.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemoteResultSet;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MysqlJdbcHelper extends MysqlBaseJdbcHelper {
  private final boolean mySupportsDatesAsStrings;


  public MysqlJdbcHelper(@Nullable String productVer, @Nullable Connection delegate) {
    super("MySQL", productVer, delegate);
    // Without a connection, or when the metadata lookup throws, the flag stays false and the
    // inherited temporal getters are used.
    mySupportsDatesAsStrings = isSupportsDatesAsStrings(delegate);
  }

  public MysqlJdbcHelper() {
    this(null, null);
  }

  @Nullable
  @Override
  public String parseVersion(@Nullable String productVersion) {
    return extractVersion(productVersion);
  }

  @NotNull
  protected static MysqlJdbcHelper create(@Nullable Connection delegate, @Nullable final String productVer) {
    String filteredVer = extractVersion(productVer);
    return new MysqlJdbcHelper(filteredVer, delegate);
  }

  @Nullable
  public static String extractVersion(@Nullable String productVer) {
    return JdbcNativeUtil.findVersion(productVer, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  @Nullable
  @Override
  protected TemporalGetter getTemporalGetter(int type) {
    // Example: with driver 8.0 and Types.DATE the string getter is returned; with driver 5.1 the
    // same type falls through to the parent.
    return isPossiblyIncorrectTime(type) ? MysqlTemporalGetter.INSTANCE : super.getTemporalGetter(type);
  }

  private boolean isPossiblyIncorrectTime(int type) {
    return mySupportsDatesAsStrings
           && (type == Types.TIME || type == Types.DATE || type == Types.TIMESTAMP);
  }

  private static boolean isSupportsDatesAsStrings(@Nullable Connection connection) {
    if (connection == null) return false;
    // Any Throwable from getMetaData or getDriverMajorVersion is swallowed, so a metadata error
    // cannot make construction fail.
    try {
      final DatabaseMetaData meta = connection.getMetaData();
      int version = meta.getDriverMajorVersion();
      return version >= 8;
    } catch (Throwable e) {
      // ignore
    }
    return false;
  }

  private static class MysqlTemporalGetter implements TemporalGetter {
    private final static TemporalGetter INSTANCE = new MysqlTemporalGetter();

    @Override
    public Object get(@NotNull ResultSet set,
                      @NotNull RemoteResultSet.DataRetrievingOptions options,
                      int idx) throws SQLException {
      // temporal values are read in their string representation
      return set.getString(idx);
    }
  }
}
