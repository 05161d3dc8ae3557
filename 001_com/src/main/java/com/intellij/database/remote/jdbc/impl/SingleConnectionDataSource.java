/*
 * Adapts one already open Connection to the DataSource interface, so code that asks a data source
 * for connections always gets that same object.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;

/**
 * A DataSource that hands out the one connection it was made with.
 */
public class SingleConnectionDataSource implements DataSource {
  private final Connection myConnection;
  private PrintWriter myLogWriter;
  private int myLoginTimeout;

  public SingleConnectionDataSource(@NotNull Connection connection) {
    myConnection = connection;
  }

  @Override
  public Connection getConnection() {
    return myConnection;
  }

  @Override
  public Connection getConnection(String username, String password) {
    // The credentials are ignored; every caller shares the one connection, so closing it closes it
    // for all of them.
    return myConnection;
  }

  @Override
  public PrintWriter getLogWriter() {
    return myLogWriter;
  }

  @Override
  public void setLogWriter(PrintWriter out) {
    myLogWriter = out;
  }

  @Override
  public void setLoginTimeout(int seconds) {
    myLoginTimeout = seconds;
  }

  @Override
  public int getLoginTimeout() {
    return myLoginTimeout;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    // No logger is provided; this always throws.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // The data source answers for itself first: unwrap(DataSource.class) returns this, and only
    // other interfaces are asked of the connection.
    if (iface.isInstance(this)) return iface.cast(this);
    return myConnection.unwrap(iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this) || myConnection.isWrapperFor(iface);
  }
}
