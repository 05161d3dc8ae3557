/*
 * Adapts the generic JDBC helper to Cassandra. detect accepts a connection only when the reported
 * product name matches Cassandra; create then reads release_version from system.local and parses
 * it into a new helper bound to that connection. parseVersion and extractVersion apply the same
 * default version pattern. The overrides bind timestamps and times directly on the remote
 * statement and report no escape clause and no LIKE support.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.RemotePreparedStatement;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Cassandra;
import org.jetbrains.dekaf.jdbc.CassandraExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.CassandraIntermediateFacade;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateFacade;

public class CassJdbcHelper extends JdbcHelperImpl {
  public CassJdbcHelper(@Nullable String version, @Nullable Connection cnn) {
    super(Cassandra.RDBMS, version, cnn);
  }

  /**
   * Leaves both version and connection null; detect still works on such an instance because it
   * reads only its own arguments.
   */
  public CassJdbcHelper() {
    this(null, null);
  }

  @Nullable
  @Override
  public String parseVersion(@Nullable String versionString) {
    return extractVersion(versionString);
  }

  @NotNull
  @Override
  public JdbcIntermediateFacade createFacade(@NotNull DataSource dataSource) {
    return new CassandraIntermediateFacade(dataSource, 1, false, CassandraExceptionRecognizer.INSTANCE);
  }

  /**
   * Binds the value directly on the remote statement, with no conversion in this class.
   */
  @Override
  protected void setTimestamp(@NotNull RemotePreparedStatement stmt, int index, Timestamp value) throws Exception {
    stmt.setTimestamp(index, value);
  }

  @Override
  protected void setTime(@NotNull RemotePreparedStatement stmt, int index, Time value) throws RemoteException, SQLException {
    stmt.setTime(index, value);
  }

  @Override
  public boolean supportsEscape() {
    return false;
  }

  /**
   * On a name mismatch this returns null without touching cnn; a match costs one query on cnn
   * through create.
   */
  public @Nullable JdbcHelperImpl detect(@Nullable Connection cnn, @Nullable String dbmsName, @Nullable String dbmsVersion) throws Exception {
    if (!JdbcNativeUtil.detectString(dbmsName, "Cassandra")) return null;
    JdbcNativeUtil.logInfo("getDatabaseProductName: " + dbmsName);
    return create(cnn);
  }

  private static @NotNull JdbcHelperImpl create(@NotNull Connection cnn) throws Exception {
    // The release string comes from the server's system.local table, and extractVersion keeps only
    // the part matching the default version pattern.
    String releaseVersion = JdbcNativeUtil.getString(cnn, "select release_version from system.local");
    JdbcNativeUtil.logInfo("release_version: " + releaseVersion);
    return new CassJdbcHelper(extractVersion(releaseVersion), cnn);
  }

  @Nullable
  public static String extractVersion(@Nullable String s) {
    return JdbcNativeUtil.findVersion(s, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  @Override
  public LikeSupport getLikeSupport() {
    return LikeSupport.NONE;
  }
}
