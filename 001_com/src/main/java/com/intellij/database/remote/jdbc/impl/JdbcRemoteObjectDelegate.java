package com.intellij.database.remote.jdbc.impl;

import java.rmi.RemoteException;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * Remote object over one driver object: each call runs on the delegate, and any exception goes
 * through rethrowException so the client can read it.
 */
public class JdbcRemoteObjectDelegate<Delegate> extends JdbcRemoteObject {
  protected final Delegate myDelegate;

  public JdbcRemoteObjectDelegate(@NotNull Delegate delegate) {
    myDelegate = delegate;
  }

  protected <R> R call(@NotNull Call<? super Delegate, R> call) throws RemoteException, SQLException {
    try {
      return call.call(myDelegate);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  protected void run(@NotNull Run<? super Delegate> run) throws RemoteException, SQLException {
    try {
      run.run(myDelegate);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  protected interface Call<D, R> {
    R call(D delegate) throws Exception;
  }

  protected interface Run<D> {
    void run(D delegate) throws Exception;
  }
}
