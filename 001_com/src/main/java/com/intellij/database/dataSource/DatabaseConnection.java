package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl;
import com.intellij.database.util.Version;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An open connection to a data source's database, with the kind and version detected on it.
 */
public interface DatabaseConnection {
  @NotNull Dbms getDbms();

  @NotNull Version getVersion();

  @NotNull Connection getJdbcConnection();

  @Nullable DatabaseMetaData getMetaData() throws SQLException;

  @NotNull DatabaseConnectionPoint getConnectionPoint();

  /** The connection as the remote JDBC layer sees it. */
  default @NotNull RemoteConnection getRemoteConnection() {
    return RemoteConnectionImpl.wrap(getJdbcConnection(), null);
  }

  default void setReadOnly(boolean readOnly) throws SQLException {
    getJdbcConnection().setReadOnly(readOnly);
  }
}
