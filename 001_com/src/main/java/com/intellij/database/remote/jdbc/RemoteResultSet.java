package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;

/**
 * Mirrors java.sql.ResultSet over RMI; getObjects reads rows in one call.
 */
public interface RemoteResultSet extends RemoteCastable {
  boolean next() throws RemoteException, SQLException;

  Object getObject(int idx) throws RemoteException, SQLException;

  Object getObject(String label) throws RemoteException, SQLException;

  String getString(int idx) throws RemoteException, SQLException;

  int getInt(int idx) throws RemoteException, SQLException;

  String getString(String label) throws RemoteException, SQLException;

  int getInt(String label) throws RemoteException, SQLException;

  boolean wasNull() throws RemoteException, SQLException;

  int getRow() throws RemoteException, SQLException;

  RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException;

  /**
   * Reads the next options.count rows (all rows when negative), each cell as the helper reads it.
   */
  List<Object[]> getObjects(DataRetrievingOptions options) throws RemoteException, SQLException;

  /**
   * Moves the cursor from the given row to the target row (both counted from 0, the position
   * before the first row) and returns the number of the next row to read, counted from 1.
   */
  int scrollToPosition(int current, int target) throws RemoteException, SQLException;

  SQLWarning getWarnings() throws RemoteException, SQLException;

  List<SQLWarning> getAllWarnings() throws RemoteException, SQLException;

  void clearWarnings() throws RemoteException, SQLException;

  boolean isClosed() throws RemoteException, SQLException;

  void close() throws RemoteException, SQLException;

  class DataRetrievingOptions implements Serializable {
    public final int count;
    public final int maxLobLength;
    public final boolean raw;

    public DataRetrievingOptions(int count, int maxLobLength, boolean raw) {
      this.count = count;
      this.maxLobLength = maxLobLength;
      this.raw = raw;
    }
  }
}
