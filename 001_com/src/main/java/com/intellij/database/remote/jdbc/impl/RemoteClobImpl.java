/*
 * Exposes a driver Clob to the client over RMI. Each method forwards to the wrapped Clob through
 * call or run, so driver failures reach the client through rethrowException.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteClob;

import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of a Clob value.
 */
public class RemoteClobImpl extends JdbcRemoteObjectDelegate<Clob> implements RemoteClob {
  protected RemoteClobImpl(@NotNull Clob delegate) {
    super(delegate);
  }

  public static RemoteClobImpl wrap(Clob delegate) {
    // Maps a null Clob to null rather than to a wrapper around nothing.
    return delegate == null ? null : new RemoteClobImpl(delegate);
  }

  @Override
  public String getCastToClassName() {
    return Clob.class.getName();
  }

  @Override
  public long length() throws RemoteException, SQLException {
    return call(Clob::length);
  }

  @Override
  public String getSubString(long pos, int length) throws RemoteException, SQLException {
    // pos is 1-based, as in JDBC's Clob.getSubString, and length counts characters.
    return call(d -> d.getSubString(pos, length));
  }

  @Override
  public void free() throws RemoteException, SQLException {
    run(Clob::free);
  }
}
