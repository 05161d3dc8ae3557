/*
 * Remote cursor that forwards each call unchanged to a PrimeIntermediateCursor. Row state, the
 * collect limit and closing therefore all live in the delegate.
 */
package com.intellij.database.remote.jdba.impl;

import com.intellij.database.remote.jdba.RemoteCursor;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateCursor;

/**
 * The superclass is bound to the raw cursor type, so R is checked only at the constructor, and
 * fetch hands back a plain Object.
 */
public class RemoteCursorImpl<R>
  extends JdbaRemoteObject<PrimeIntermediateCursor>
  implements RemoteCursor<R> {
  public RemoteCursorImpl(PrimeIntermediateCursor<R> delegate, JdbcHelper helper) {
    super(delegate, helper);
  }

  @Override
  public boolean hasRows() throws RemoteException {
    return delegate.hasRows();
  }

  @NotNull
  @Override
  public String[] getColumnNames() throws RemoteException {
    return delegate.getColumnNames();
  }

  @Override
  public void setCollectLimit(int collectLimit) throws RemoteException {
    delegate.setCollectLimit(collectLimit);
  }

  /**
   * Whatever the delegate fetches is returned without wrapping or exporting.
   */
  @Override
  public Object fetch() throws RemoteException {
    return delegate.fetch();
  }

  @Override
  public void close() throws RemoteException {
    delegate.close();
  }
}
