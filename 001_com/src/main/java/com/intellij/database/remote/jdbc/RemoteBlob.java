/*
 * Declares remote calls to read a binary large value piece by piece, through its length and byte
 * ranges, and free to release it.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Mirrors java.sql.Blob over RMI.
 */
public interface RemoteBlob extends RemoteCastable {
  long length() throws RemoteException, SQLException;

  byte[] getBytes(long pos, int length) throws RemoteException, SQLException;

  void free() throws RemoteException, SQLException;
}
