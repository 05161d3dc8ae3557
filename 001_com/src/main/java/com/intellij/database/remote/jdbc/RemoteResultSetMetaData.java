/*
 * Declares the RMI contract for describing a result set's columns: their count, and for each its
 * name, label, JDBC type and type name, Java class name, precision, scale, nullability and table.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Mirrors java.sql.ResultSetMetaData over RMI.
 */
public interface RemoteResultSetMetaData extends RemoteCastable {
  int getColumnCount() throws RemoteException, SQLException;

  /**
   * Columns are numbered from 1, as in JDBC.
   */
  String getColumnName(int column) throws RemoteException, SQLException;

  String getColumnLabel(int column) throws RemoteException, SQLException;

  int getColumnType(int column) throws RemoteException, SQLException;

  String getColumnTypeName(int column) throws RemoteException, SQLException;

  String getColumnClassName(int column) throws RemoteException, SQLException;

  int getPrecision(int column) throws RemoteException, SQLException;

  int getScale(int column) throws RemoteException, SQLException;

  /**
   * Returns one of the columnNoNulls, columnNullable or columnNullableUnknown codes of
   * java.sql.ResultSetMetaData.
   */
  int isNullable(int column) throws RemoteException, SQLException;

  String getTableName(int column) throws RemoteException, SQLException;
}
