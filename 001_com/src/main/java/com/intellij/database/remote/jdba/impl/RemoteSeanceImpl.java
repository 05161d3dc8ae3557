/*
 * Remote wrapper over a PrimeIntermediateSeance, which RemoteSessionImpl.openSeance opens for one
 * SQL text. Calls pass through unchanged, so any required order, such as setting parameters before
 * execute, is up to the delegate. openCursor is the only method that creates and exports a further
 * remote object.
 */
package com.intellij.database.remote.jdba.impl;

import com.intellij.database.remote.jdba.RemoteCursor;
import com.intellij.database.remote.jdba.RemoteSeance;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ResultLayout;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateSeance;

public class RemoteSeanceImpl extends JdbaRemoteObject<PrimeIntermediateSeance> implements RemoteSeance {
  public RemoteSeanceImpl(PrimeIntermediateSeance delegate, JdbcHelper helper) {
    super(delegate, helper);
  }

  @Override
  public void setInParameters(Object[] inParameters) throws RemoteException {
    delegate.setInParameters(inParameters);
  }

  @Override
  public void setPackLimit(int packLimit) throws RemoteException {
    delegate.setPackLimit(packLimit);
  }

  @Override
  public void execute() throws RemoteException {
    delegate.execute();
  }

  @Override
  public int getAffectedRowsCount() throws RemoteException {
    return delegate.getAffectedRowsCount();
  }

  @Override
  @NotNull
  public <R> RemoteCursor<R> openCursor(int outParameterOrdinal, ResultLayout<R> layout) throws RemoteException {
    return export(new RemoteCursorImpl<>(delegate.openCursor(outParameterOrdinal, layout), myHelper));
  }

  @Override
  public void close() throws RemoteException {
    delegate.close();
  }
}
