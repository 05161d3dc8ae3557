package com.intellij.jpa.remote;

import com.intellij.jpa.remote.impl.QueryResult;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The result of a query run by the JPA console, read over RMI: walked row by row, each value read
 * by its index in the row.
 */
public interface RemoteQueryResult extends Remote {
  boolean next() throws RemoteException;

  Object getObject(int index) throws RemoteException;

  int getSize() throws RemoteException;

  QueryResult.Column[] getColumnInfos(int start, int pageSize, String[] expectedColumns) throws RemoteException;
}
