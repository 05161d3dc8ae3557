package com.intellij.database.remote.jdba;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ResultLayout;

/**
 * Remote view of a seance: one statement with its parameters, run and read through cursors.
 */
public interface RemoteSeance extends Remote {
  void setInParameters(Object[] inParameters) throws RemoteException;

  void setPackLimit(int packLimit) throws RemoteException;

  void execute() throws RemoteException;

  int getAffectedRowsCount() throws RemoteException;

  @NotNull
  <R> RemoteCursor<R> openCursor(int outParameterOrdinal, ResultLayout<R> layout) throws RemoteException;

  void close() throws RemoteException;
}
