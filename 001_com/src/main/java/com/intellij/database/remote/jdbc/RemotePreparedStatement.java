/*
 * Declares the RMI contract of a precompiled statement: bind parameters by 1-based index with
 * typed setters, clear them, run the statement as a query, an update or a general execute, or add
 * the current bindings to a batch.
 */
package com.intellij.database.remote.jdbc;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Mirrors java.sql.PreparedStatement over RMI. setObject with a ColumnInfo binds through the
 * connection's JdbcHelper.
 */
public interface RemotePreparedStatement extends RemoteStatement {
  boolean execute() throws RemoteException, SQLException;

  RemoteResultSet executeQuery() throws RemoteException, SQLException;

  int executeUpdate() throws RemoteException, SQLException;

  /**
   * Adds the current bindings as one batch entry; executeBatch from RemoteStatement then runs all
   * entries and returns one count for each.
   */
  void addBatch() throws RemoteException, SQLException;

  void clearParameters() throws RemoteException, SQLException;

  void setNull(int idx, int sqlType) throws RemoteException, SQLException;

  void setObject(int idx, Object value) throws RemoteException, SQLException;

  void setObject(int idx, Object value, int sqlType) throws RemoteException, SQLException;

  /**
   * The index comes last here, after the value and the column info whose type the value is bound
   * as.
   */
  void setObject(Object value, ColumnInfo info, boolean needsEscaping, int idx) throws RemoteException, SQLException;

  void setString(int idx, String value) throws RemoteException, SQLException;

  void setBytes(int idx, byte[] value) throws RemoteException, SQLException;

  void setBinaryStream(int idx, InputStream value) throws RemoteException, SQLException;

  void setBlob(int idx, Blob value) throws RemoteException, SQLException;

  void setClob(int idx, Clob value) throws RemoteException, SQLException;

  /**
   * Takes the element type name and the elements, the same arguments as
   * java.sql.Connection.createArrayOf, instead of a ready java.sql.Array.
   */
  void setArray(int idx, String typeName, Object[] elements) throws RemoteException, SQLException;

  void setDate(int idx, Date value) throws RemoteException, SQLException;

  /**
   * In JDBC the calendar's time zone is used to build the stored value.
   */
  void setDate(int idx, Date value, Calendar calendar) throws RemoteException, SQLException;

  void setTime(int idx, Time value) throws RemoteException, SQLException;

  void setTime(int idx, Time value, Calendar calendar) throws RemoteException, SQLException;

  void setTimestamp(int idx, Timestamp value) throws RemoteException, SQLException;

  void setTimestamp(int idx, Timestamp value, Calendar calendar) throws RemoteException, SQLException;
}
