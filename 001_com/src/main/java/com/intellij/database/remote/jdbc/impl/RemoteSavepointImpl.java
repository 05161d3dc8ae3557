/*
 * Exposes a driver Savepoint to the client over RMI and carries a separate integer id set at
 * creation. getRemoteSavepointId answers from that field without touching the driver. The
 * savepoint id and name come from the driver through call.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteSavepoint;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Savepoint;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of a Savepoint, with the id its connection keeps the driver's savepoint under.
 */
public class RemoteSavepointImpl extends JdbcRemoteObjectDelegate<Savepoint> implements RemoteSavepoint {
  private final int myRemoteSavepointId;

  protected RemoteSavepointImpl(@NotNull Savepoint delegate, int remoteSavepointId) {
    super(delegate);
    myRemoteSavepointId = remoteSavepointId;
  }

  public static RemoteSavepointImpl wrap(Savepoint delegate, int remoteSavepointId) {
    return delegate == null ? null : new RemoteSavepointImpl(delegate, remoteSavepointId);
  }

  @Override
  public String getCastToClassName() {
    return Savepoint.class.getName();
  }

  @Override
  public int getRemoteSavepointId() {
    return myRemoteSavepointId;
  }

  @Override
  public int getSavepointId() throws RemoteException, SQLException {
    // Per JDBC, the driver throws here for a named savepoint, and getSavepointName throws for an
    // unnamed one. Such errors pass through rethrowException, while getRemoteSavepointId cannot
    // fail this way.
    return call(Savepoint::getSavepointId);
  }

  @Override
  public String getSavepointName() throws RemoteException, SQLException {
    return call(Savepoint::getSavepointName);
  }
}
