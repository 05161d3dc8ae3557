/*
 * Adds out parameters to the remote prepared statement: register each with its SQL type before
 * execution, then read it with getObject and check wasNull.
 */
package com.intellij.database.remote.jdbc;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Mirrors java.sql.CallableStatement over RMI.
 */
public interface RemoteCallableStatement extends RemotePreparedStatement {
  void registerOutParameter(int idx, int sqlType) throws RemoteException, SQLException;

  Object getObject(int idx) throws RemoteException, SQLException;

  boolean wasNull() throws RemoteException, SQLException;
}
