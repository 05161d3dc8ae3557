package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl;
import com.intellij.database.util.Version;
import com.intellij.execution.rmi.RemoteObject;
import com.intellij.execution.rmi.RemoteUtil;

import java.io.IOException;
import java.lang.ref.Reference;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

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

  /** Who asked for the connection. */
  default @NotNull com.intellij.database.dataSource.connection.ConnectionRequestor getRequestor() {
    return new com.intellij.database.dataSource.connection.ConnectionRequestor.Anonymous();
  }

  /** What watches the connection, or null when nothing does. */
  default @Nullable com.intellij.database.dataSource.connection.audit.AdvancedAuditService getAuditService() {
    return null;
  }

  /** The console run configuration the connection was opened for, or null. */
  default @Nullable com.intellij.database.run.ConsoleRunConfiguration getConfiguration() {
    return null;
  }

  /**
   * The connection as the remote JDBC layer sees it: the remote connection behind a local view, else
   * the JDBC connection wrapped and handed over as a client gets it (marshalled), so that RMI holds
   * the wrapper, and what it exports, while their stubs are held.
   */
  default @NotNull RemoteConnection getRemoteConnection() {
    RemoteConnection remote = RemoteUtil.castToRemote(getJdbcConnection(), RemoteConnection.class);
    if (remote != null) return remote;
    try {
      RemoteConnectionImpl wrapper = RemoteConnectionImpl.wrap(getJdbcConnection(), null);
      Remote stub = UnicastRemoteObject.exportObject(wrapper, 0, null, RemoteObject.LOOPBACK);
      RemoteConnection handedOver = (RemoteConnection)new MarshalledObject<>(stub).get();
      // held until the stub read back has told RMI that it is held
      Reference.reachabilityFence(wrapper);
      return handedOver;
    }
    catch (IOException | ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  default void setReadOnly(boolean readOnly) throws SQLException {
    getJdbcConnection().setReadOnly(readOnly);
  }

  default boolean isReadOnly() throws SQLException {
    return getJdbcConnection().isReadOnly();
  }

  default boolean getAutoCommit() throws SQLException {
    return getJdbcConnection().getAutoCommit();
  }

  default void setAutoCommit(boolean autoCommit) throws SQLException {
    getJdbcConnection().setAutoCommit(autoCommit);
  }

  default void commit() throws SQLException {
    getJdbcConnection().commit();
  }

  default void rollback() throws SQLException {
    getJdbcConnection().rollback();
  }

  default void rollback(@NotNull Savepoint savepoint) throws SQLException {
    getJdbcConnection().rollback(savepoint);
  }

  default @NotNull Savepoint setSavepoint() throws SQLException {
    return getJdbcConnection().setSavepoint();
  }

  default void releaseSavepoint(@NotNull Savepoint savepoint) throws SQLException {
    getJdbcConnection().releaseSavepoint(savepoint);
  }

  default @NotNull Statement createStatement() throws SQLException {
    return getJdbcConnection().createStatement();
  }

  default @NotNull Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    return getJdbcConnection().createStatement(resultSetType, resultSetConcurrency);
  }

  default @NotNull PreparedStatement prepareStatement(@NotNull String sql) throws SQLException {
    return getJdbcConnection().prepareStatement(sql);
  }
}
