package com.intellij.database.remote.jdba;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.core.ConnectionInfo;

/**
 * Remote view of a facade: connects to one database and opens sessions on it.
 */
public interface RemoteFacade extends Remote {
  @NotNull
  Rdbms rdbms() throws RemoteException;

  void connect() throws RemoteException;

  void reconnect() throws RemoteException;

  void disconnect() throws RemoteException;

  boolean isConnected() throws RemoteException;

  ConnectionInfo getConnectionInfo() throws RemoteException;

  @NotNull
  RemoteSession openSession() throws RemoteException;
}
