/*
 * Declares the RMI contract of a statement that runs SQL text: single runs, batches, stepping
 * through several results, row and time limits, cancel, warnings and close.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;

/**
 * Mirrors java.sql.Statement over RMI.
 */
public interface RemoteStatement extends RemoteCastable {
  /**
   * Returns true when the first result is a result set; getResultSet, getUpdateCount and
   * getMoreResults then walk through the results in turn.
   */
  boolean execute(String sql) throws RemoteException, SQLException;

  RemoteResultSet executeQuery(String sql) throws RemoteException, SQLException;

  int executeUpdate(String sql) throws RemoteException, SQLException;

  RemoteResultSet getResultSet() throws RemoteException, SQLException;

  int getUpdateCount() throws RemoteException, SQLException;

  boolean getMoreResults() throws RemoteException, SQLException;

  void addBatch(String sql) throws RemoteException, SQLException;

  int[] executeBatch() throws RemoteException, SQLException;

  void clearBatch() throws RemoteException, SQLException;

  /**
   * In JDBC, 0 means no row limit; setQueryTimeout likewise takes 0, in seconds, for no timeout.
   */
  void setMaxRows(int max) throws RemoteException, SQLException;

  void setFetchSize(int rows) throws RemoteException, SQLException;

  void setQueryTimeout(int seconds) throws RemoteException, SQLException;

  /**
   * Can be called while the statement runs, to ask the driver to stop it.
   */
  void cancel() throws RemoteException, SQLException;

  SQLWarning getWarnings() throws RemoteException, SQLException;

  List<SQLWarning> getAllWarnings() throws RemoteException, SQLException;

  void clearWarnings() throws RemoteException, SQLException;

  boolean isClosed() throws RemoteException, SQLException;

  void close() throws RemoteException, SQLException;
}
