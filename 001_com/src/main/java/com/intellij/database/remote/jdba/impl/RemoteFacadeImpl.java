/*
 * Remote facade over a PrimeIntermediateFacade. Connection control and connection info are
 * forwarded unchanged. openSession is the only method that creates a new remote object. From it,
 * RemoteSessionImpl.openSeance and RemoteSeanceImpl.openCursor lead on to seance and cursor
 * wrappers, each exported with this facade's helper.
 */
package com.intellij.database.remote.jdba.impl;

import com.intellij.database.remote.jdba.RemoteFacade;
import com.intellij.database.remote.jdba.RemoteSession;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.core.ConnectionInfo;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateFacade;

public class RemoteFacadeImpl extends JdbaRemoteObject<PrimeIntermediateFacade> implements RemoteFacade {
  public RemoteFacadeImpl(PrimeIntermediateFacade delegate, final JdbcHelper helper) {
    super(delegate, helper);
  }

  @NotNull
  @Override
  public Rdbms rdbms() throws RemoteException {
    return delegate.rdbms();
  }

  @Override
  public void connect() throws RemoteException {
    delegate.connect();
  }

  @Override
  public void reconnect() throws RemoteException {
    delegate.reconnect();
  }

  @Override
  public void disconnect() throws RemoteException {
    delegate.disconnect();
  }

  @Override
  public boolean isConnected() throws RemoteException {
    return delegate.isConnected();
  }

  @Override
  public ConnectionInfo getConnectionInfo() throws RemoteException {
    return delegate.getConnectionInfo();
  }

  /**
   * Each call asks the delegate for a session and exports a new wrapper around it.
   */
  @NotNull
  @Override
  public RemoteSession openSession() throws RemoteException {
    return export(new RemoteSessionImpl(delegate.openSession(), myHelper));
  }
}
