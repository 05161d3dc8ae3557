/*
 * Adds the out-parameter calls of a CallableStatement to the prepared-statement wrapper. Out
 * parameters are registered and read through the same call and run forwarding. getObject passes
 * each value through the helper's wrapIfNeeded, with this statement as the exporter.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteCallableStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of one JDBC CallableStatement; out values are converted like result cells.
 */
public class RemoteCallableStatementImpl extends RemotePreparedStatementImpl<CallableStatement> implements RemoteCallableStatement {
  protected RemoteCallableStatementImpl(@NotNull CallableStatement delegate, @NotNull JdbcHelper helper) {
    super(delegate, helper);
  }

  public static RemoteCallableStatementImpl wrap(CallableStatement delegate, JdbcHelper helper) {
    return delegate == null ? null : new RemoteCallableStatementImpl(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    return CallableStatement.class.getName();
  }

  @Override
  public void registerOutParameter(int idx, int sqlType) throws RemoteException, SQLException {
    // JDBC requires out parameters to be registered before the statement runs.
    run(d -> d.registerOutParameter(idx, sqlType));
  }

  @Override
  public Object getObject(int idx) throws RemoteException, SQLException {
    // Casts the helper to JdbcHelperImpl, so the helper given at construction must be one.
    return call(d -> ((JdbcHelperImpl)myHelper).wrapIfNeeded(this, d.getObject(idx)));
  }

  @Override
  public boolean wasNull() throws RemoteException, SQLException {
    // Refers to the last out value read, so its answer only means something after getObject.
    return call(CallableStatement::wasNull);
  }
}
