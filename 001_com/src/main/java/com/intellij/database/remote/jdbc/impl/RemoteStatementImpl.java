/*
 * Exposes one JDBC Statement to a remote caller: each RemoteStatement method forwards to the
 * wrapped statement through call, when it yields a value, or run, when it does not. Result sets
 * the statement produces are wrapped with the same helper and exported, so the remote side gets a
 * handle rather than the driver's object. Those exported result sets are unexported when the
 * statement closes, and the warning chain can be drained in one call.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of one JDBC Statement; result sets it yields are exported with the same helper.
 */
public class RemoteStatementImpl<T extends Statement> extends JdbcRemoteObjectWithHelper<T> implements RemoteStatement {
  /**
   * Protected so that subclasses for other Statement types pass their own delegate; plain
   * statements come through wrap.
   */
  protected RemoteStatementImpl(@NotNull T delegate, @NotNull JdbcHelper helper) {
    super(delegate, helper);
  }

  /**
   * A null statement gives null rather than a wrapper, so a driver's result can be passed straight
   * through.
   */
  public static RemoteStatementImpl<Statement> wrap(Statement delegate, JdbcHelper helper) {
    return delegate == null ? null : new RemoteStatementImpl<>(delegate, helper);
  }

  /**
   * Names java.sql.Statement whatever T is, unless a subclass overrides it.
   */
  @Override
  public String getCastToClassName() {
    return Statement.class.getName();
  }

  /**
   * Every result set handed out goes through here, so each is wrapped with this statement's helper
   * and exported before it leaves.
   */
  protected RemoteResultSet exportResultSet(java.sql.ResultSet resultSet) throws RemoteException {
    return export(RemoteResultSetImpl.wrap(resultSet, myHelper));
  }

  @Override
  public boolean execute(String sql) throws RemoteException, SQLException {
    return call(d -> d.execute(sql));
  }

  @Override
  public RemoteResultSet executeQuery(String sql) throws RemoteException, SQLException {
    return call(d -> exportResultSet(d.executeQuery(sql)));
  }

  @Override
  public int executeUpdate(String sql) throws RemoteException, SQLException {
    return call(d -> d.executeUpdate(sql));
  }

  @Override
  public RemoteResultSet getResultSet() throws RemoteException, SQLException {
    // Per JDBC the driver's current result is null when it is an update count or there are no more
    // results.
    return call(d -> exportResultSet(d.getResultSet()));
  }

  @Override
  public int getUpdateCount() throws RemoteException, SQLException {
    return call(Statement::getUpdateCount);
  }

  @Override
  public boolean getMoreResults() throws RemoteException, SQLException {
    return call(Statement::getMoreResults);
  }

  @Override
  public void addBatch(String sql) throws RemoteException, SQLException {
    run(d -> d.addBatch(sql));
  }

  @Override
  public int[] executeBatch() throws RemoteException, SQLException {
    // Per JDBC the array holds one update count per statement added with addBatch, in the order
    // they were added.
    return call(Statement::executeBatch);
  }

  @Override
  public void clearBatch() throws RemoteException, SQLException {
    run(Statement::clearBatch);
  }

  @Override
  public void setMaxRows(int max) throws RemoteException, SQLException {
    // Per JDBC, zero means no limit.
    run(d -> d.setMaxRows(max));
  }

  @Override
  public void setFetchSize(int rows) throws RemoteException, SQLException {
    run(d -> d.setFetchSize(rows));
  }

  @Override
  public void setQueryTimeout(int seconds) throws RemoteException, SQLException {
    // Zero seconds means no limit, per JDBC.
    run(d -> d.setQueryTimeout(seconds));
  }

  @Override
  public void cancel() throws RemoteException, SQLException {
    run(Statement::cancel);
  }

  @Override
  public SQLWarning getWarnings() throws RemoteException, SQLException {
    // Unlike getAllWarnings this leaves the chain on the statement, so a second call sees the same
    // warnings again.
    return call(d -> wrapSqlWarning(d.getWarnings()));
  }

  /**
   * The whole chain is collected, then cleared, so the next call returns only newer warnings.
   */
  @Override
  public List<SQLWarning> getAllWarnings() throws RemoteException, SQLException {
    return call(d -> {
      List<SQLWarning> warnings = getAllWarnings(d.getWarnings());
      d.clearWarnings();
      return warnings;
    });
  }

  @Override
  public void clearWarnings() throws RemoteException, SQLException {
    run(Statement::clearWarnings);
  }

  @Override
  public boolean isClosed() throws RemoteException, SQLException {
    return call(Statement::isClosed);
  }

  /**
   * The result sets exported from here are unexported before the statement closes.
   */
  @Override
  public void close() throws RemoteException, SQLException {
    run(d -> {
      unexportChildren();
      d.close();
    });
  }
}
