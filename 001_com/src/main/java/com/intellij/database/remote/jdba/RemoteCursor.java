package com.intellij.database.remote.jdba;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;

/**
 * Remote view of a cursor: each fetch gives the next rows in the layout the cursor was opened with.
 */
public interface RemoteCursor<R> extends Remote {
  boolean hasRows() throws RemoteException;

  @NotNull
  String[] getColumnNames() throws RemoteException;

  void setCollectLimit(int collectLimit) throws RemoteException;

  Object fetch() throws RemoteException;

  void close() throws RemoteException;
}
