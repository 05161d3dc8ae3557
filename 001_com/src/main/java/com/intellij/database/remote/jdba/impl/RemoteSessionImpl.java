/*
 * Remote session that forwards transaction control and closing straight to a
 * PrimeIntermediateSession. Through openSeance, it wraps each seance the delegate opens in an
 * exported RemoteSeanceImpl that shares the same helper.
 */
package com.intellij.database.remote.jdba.impl;

import com.intellij.database.remote.jdba.RemoteSeance;
import com.intellij.database.remote.jdba.RemoteSession;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ParameterDef;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateSession;

public class RemoteSessionImpl extends JdbaRemoteObject<PrimeIntermediateSession> implements RemoteSession {
  public RemoteSessionImpl(PrimeIntermediateSession delegate, JdbcHelper helper) {
    super(delegate, helper);
  }

  @Override
  public void beginTransaction() throws RemoteException {
    delegate.beginTransaction();
  }

  @Override
  public void commit() throws RemoteException {
    delegate.commit();
  }

  @Override
  public void rollback() throws RemoteException {
    delegate.rollback();
  }

  /**
   * The SQL text and outParDefs reach the delegate unchanged; nothing is validated here.
   */
  @NotNull
  @Override
  public RemoteSeance openSeance(String sql, ParameterDef[] outParDefs) throws RemoteException {
    return export(new RemoteSeanceImpl(delegate.openSeance(sql, outParDefs), myHelper));
  }

  @Override
  public void close() throws RemoteException {
    delegate.close();
  }

  /**
   * Unlike the other methods in this class, it declares no RemoteException.
   */
  @Override
  public boolean isClosed() {
    return delegate.isClosed();
  }
}
