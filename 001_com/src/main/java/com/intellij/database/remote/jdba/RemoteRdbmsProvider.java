package com.intellij.database.remote.jdba;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Rdbms;

/**
 * Remote view of the provider for one rdbms: opens facades by connection string.
 */
public interface RemoteRdbmsProvider extends Remote {
  @NotNull
  Rdbms rdbms() throws RemoteException;

  @NotNull
  Pattern connectionStringPattern() throws RemoteException;

  byte specificity() throws RemoteException;

  @NotNull
  RemoteFacade openFacade(String connectionString, Properties connectionProperties, int packSize) throws RemoteException;
}
