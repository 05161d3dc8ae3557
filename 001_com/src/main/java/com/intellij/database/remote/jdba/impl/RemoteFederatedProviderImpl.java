/*
 * Remote entry point over a PrimeIntermediateFederatedProvider. It reports the supported Rdbms set
 * and hands out exported wrappers that all carry the same JdbcHelper. openFacade returns a
 * RemoteFacadeImpl, and getSpecificServiceProvider returns a RemoteRdbmsProviderImpl. From either
 * one, the sibling classes in this package lead on to sessions, seances and cursors.
 */
package com.intellij.database.remote.jdba.impl;

import com.intellij.database.remote.jdba.RemoteFacade;
import com.intellij.database.remote.jdba.RemoteFederatedProvider;
import com.intellij.database.remote.jdba.RemoteRdbmsProvider;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateFederatedProvider;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateRdbmsProvider;

public class RemoteFederatedProviderImpl extends JdbaRemoteObject<PrimeIntermediateFederatedProvider> implements RemoteFederatedProvider {
  public RemoteFederatedProviderImpl(PrimeIntermediateFederatedProvider delegate, JdbcHelper helper) {
    super(delegate, helper);
  }

  /**
   * The set comes straight from the delegate and is returned as is, not wrapped.
   */
  @Override
  @NotNull
  public Set<Rdbms> supportedRdbms() throws RemoteException {
    return delegate.supportedRdbms();
  }

  /**
   * The connection string, properties and packLimit reach the delegate unchanged; nothing is
   * checked on this side. This packLimit lines up with packSize in
   * RemoteRdbmsProviderImpl.openFacade.
   */
  @Override
  @NotNull
  public RemoteFacade openFacade(String connectionString, Properties connectionProperties, int packLimit) throws RemoteException {
    return export(new RemoteFacadeImpl(delegate.openFacade(connectionString, connectionProperties, packLimit), myHelper));
  }

  @Override
  @Nullable
  public RemoteRdbmsProvider getSpecificServiceProvider(Rdbms rdbms) throws RemoteException {
    // A new wrapper is exported on every call, around the provider the delegate returns for
    // this rdbms; null is returned when the delegate has none.
    PrimeIntermediateRdbmsProvider provider = delegate.getSpecificServiceProvider(rdbms);
    if (provider == null) return null;
    return export(new RemoteRdbmsProviderImpl(provider, myHelper));
  }
}
