package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Mirrors java.sql.Savepoint over RMI; the id finds the driver's savepoint on the connection.
 */
public interface RemoteSavepoint extends RemoteCastable {
  int getRemoteSavepointId() throws RemoteException;

  int getSavepointId() throws RemoteException, SQLException;

  String getSavepointName() throws RemoteException, SQLException;
}
