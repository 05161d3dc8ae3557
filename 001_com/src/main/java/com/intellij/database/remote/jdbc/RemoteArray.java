/*
 * Declares the RMI contract for reading an array value that stays on the remote side: its elements
 * as one object or as rows of a remote result set, whole or as a slice from an index with a count,
 * optionally mapped through a type map, and its base element type.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Map;

/**
 * Mirrors java.sql.Array over RMI.
 */
public interface RemoteArray extends RemoteCastable {
  Object getArray() throws RemoteException, SQLException;

  Object getArray(Map<String, Class<?>> typeMap) throws RemoteException, SQLException;

  Object getArray(long index, int count) throws RemoteException, SQLException;

  Object getArray(long index, int count, Map<String, Class<?>> typeMap) throws RemoteException, SQLException;

  int getBaseType() throws RemoteException, SQLException;

  String getBaseTypeName() throws RemoteException, SQLException;

  RemoteResultSet getResultSet() throws RemoteException, SQLException;

  RemoteResultSet getResultSet(Map<String, Class<?>> typeMap) throws RemoteException, SQLException;

  RemoteResultSet getResultSet(long index, int count) throws RemoteException, SQLException;

  RemoteResultSet getResultSet(long index, int count, Map<String, Class<?>> typeMap) throws RemoteException, SQLException;
}
