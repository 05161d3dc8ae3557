/*
 * Exposes a driver Blob to the client over RMI. Each method forwards to the wrapped Blob through
 * call or run, so driver failures reach the client through rethrowException.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteBlob;

import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of a Blob value.
 */
public class RemoteBlobImpl extends JdbcRemoteObjectDelegate<Blob> implements RemoteBlob {
  protected RemoteBlobImpl(@NotNull Blob delegate) {
    super(delegate);
  }

  public static RemoteBlobImpl wrap(Blob delegate) {
    // Maps a null Blob to null rather than to a wrapper around nothing.
    return delegate == null ? null : new RemoteBlobImpl(delegate);
  }

  @Override
  public String getCastToClassName() {
    return Blob.class.getName();
  }

  @Override
  public long length() throws RemoteException, SQLException {
    return call(Blob::length);
  }

  @Override
  public byte[] getBytes(long pos, int length) throws RemoteException, SQLException {
    // pos is 1-based, as in JDBC's Blob.getBytes.
    return call(d -> d.getBytes(pos, length));
  }

  @Override
  public void free() throws RemoteException, SQLException {
    run(Blob::free);
  }
}
