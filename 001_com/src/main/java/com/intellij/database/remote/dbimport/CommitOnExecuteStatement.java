/*
 * Fills in the error and success hooks of RemoteBatchPreparedStatementImpl so that each outcome
 * settles the connection directly. Every error hook calls rollback(). Batch start and both success
 * hooks call commitIfNeeded(true). The constructor only forwards its five arguments, so all
 * statement state lives in the superclass.
 */
package com.intellij.database.remote.dbimport;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatementImpl;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class CommitOnExecuteStatement extends RemoteBatchPreparedStatementImpl {
  public CommitOnExecuteStatement(@NotNull Configuration configuration,
                                  @NotNull PreparedStatement delegate,
                                  @NotNull PreparedStatement oneLineStatement,
                                  @NotNull Connection connection,
                                  @NotNull JdbcHelper helper) {
    super(configuration, delegate, oneLineStatement, connection, helper);
  }

  /**
   * A failed addBatch is handled exactly like a failed execution.
   */
  @Override
  protected void onAddBatchError() throws RemoteException, SQLException {
    rollback();
  }

  /**
   * Batch start uses the same call and argument as the two success hooks.
   */
  @Override
  protected void onBatchStart() throws RemoteException, SQLException {
    commitIfNeeded(true);
  }

  @Override
  protected void onExecuteBatchError() throws RemoteException, SQLException {
    rollback();
  }

  @Override
  protected void onExecuteUpdateError() throws RemoteException, SQLException {
    rollback();
  }

  @Override
  protected void onSuccessfulExecuteBatch() throws RemoteException, SQLException {
    commitIfNeeded(true);
  }

  @Override
  protected void onSuccessfulExecuteUpdate() throws RemoteException, SQLException {
    commitIfNeeded(true);
  }
}
