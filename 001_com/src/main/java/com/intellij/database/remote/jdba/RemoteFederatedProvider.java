/*
 * Declares the RMI contract of a provider that fronts several per-rdbms providers: it lists the
 * rdbms it covers, opens facades from connection strings and hands out the provider for one rdbms.
 */
package com.intellij.database.remote.jdba;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

/**
 * Remote view of a federated provider: the providers of several rdbms behind one.
 */
public interface RemoteFederatedProvider extends Remote {
  @NotNull
  Set<Rdbms> supportedRdbms() throws RemoteException;

  @NotNull
  RemoteFacade openFacade(String connectionString, Properties connectionProperties, int packLimit) throws RemoteException;

  @Nullable
  RemoteRdbmsProvider getSpecificServiceProvider(Rdbms rdbms) throws RemoteException;
}
