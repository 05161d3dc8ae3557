/*
 * Remote view of one rdbms-specific provider. rdbms, connectionStringPattern and specificity are
 * forwarded unchanged to the delegate. openFacade wraps the delegate's facade in an exported
 * RemoteFacadeImpl. RemoteFederatedProviderImpl.getSpecificServiceProvider creates instances of
 * this class.
 */
package com.intellij.database.remote.jdba.impl;

import com.intellij.database.remote.jdba.RemoteFacade;
import com.intellij.database.remote.jdba.RemoteRdbmsProvider;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateRdbmsProvider;

public class RemoteRdbmsProviderImpl extends JdbaRemoteObject<PrimeIntermediateRdbmsProvider> implements RemoteRdbmsProvider {
  public RemoteRdbmsProviderImpl(PrimeIntermediateRdbmsProvider delegate, JdbcHelper helper) {
    super(delegate, helper);
  }

  @NotNull
  @Override
  public Rdbms rdbms() throws RemoteException {
    return delegate.rdbms();
  }

  @NotNull
  @Override
  public Pattern connectionStringPattern() throws RemoteException {
    return delegate.connectionStringPattern();
  }

  /**
   * The value is a byte, so whatever the delegate reports falls within -128 to 127.
   */
  @Override
  public byte specificity() throws RemoteException {
    return delegate.specificity();
  }

  /**
   * Each call exports a new RemoteFacadeImpl that shares this provider's helper.
   */
  @NotNull
  @Override
  public RemoteFacade openFacade(String connectionString, Properties connectionProperties, int packSize) throws RemoteException {
    return export(new RemoteFacadeImpl(delegate.openFacade(connectionString, connectionProperties, packSize), myHelper));
  }
}
