/*
 * Declares remote calls to read a character large value piece by piece, through its length and
 * substrings at a position, and free to release it.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Mirrors java.sql.Clob over RMI.
 */
public interface RemoteClob extends RemoteCastable {
  long length() throws RemoteException, SQLException;

  String getSubString(long pos, int length) throws RemoteException, SQLException;

  void free() throws RemoteException, SQLException;
}
