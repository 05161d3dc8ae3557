/*
 * Fills in the same hooks as the committing variant but works with a saved state rather than
 * commits. Batch start and both success hooks run releaseLastState() and then checkoutLastState().
 * The error hooks call rollbackToLastState(). The execute-update error hook always rolls back. The
 * two batch error paths share one guard on myBatchSize.
 */
package com.intellij.database.remote.dbimport;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatementImpl;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class DefaultBatchPreparedStatement extends RemoteBatchPreparedStatementImpl {
  public DefaultBatchPreparedStatement(@NotNull Configuration configuration,
                                       @NotNull PreparedStatement delegate,
                                       @NotNull PreparedStatement oneLineStatement,
                                       @NotNull Connection connection,
                                       @NotNull JdbcHelper helper) {
    super(configuration, delegate, oneLineStatement, connection, helper);
  }

  @Override
  protected void onExecuteUpdateError() throws RemoteException, SQLException {
    rollbackToLastState();
  }

  @Override
  protected void onSuccessfulExecuteUpdate() throws RemoteException, SQLException {
    releaseLastState();
    checkoutLastState();
  }

  @Override
  protected void onAddBatchError() throws RemoteException, SQLException {
    // Routed through the batch error hook, so a failed add also gets the myBatchSize guard.
    onExecuteBatchError();
  }

  @Override
  protected void onBatchStart() throws RemoteException, SQLException {
    releaseLastState();
    checkoutLastState();
  }

  @Override
  protected void onExecuteBatchError() throws RemoteException, SQLException {
    // When myBatchSize is 0 the hook returns without calling rollbackToLastState(); any other
    // value, including a negative one, rolls back.
    if (myBatchSize == 0) return;
    rollbackToLastState();
  }

  @Override
  protected void onSuccessfulExecuteBatch() throws RemoteException, SQLException {
    releaseLastState();
    checkoutLastState();
  }
}
