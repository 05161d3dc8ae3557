package com.intellij.database.remote.dbimport;

import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatementImpl;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the batch the queries were added to. If it fails, the statement has already undone it, and
 * each query runs again alone, so only the records that fail become error records.
 */
public class ExecuteBatchQuery implements Query {
  private final @NotNull List<PreparedBatchQuery> myQueries;
  private final @NotNull RemoteBatchPreparedStatementImpl myStatement;

  public ExecuteBatchQuery(@NotNull List<PreparedBatchQuery> queries, @NotNull RemoteBatchPreparedStatementImpl statement) {
    myQueries = queries;
    myStatement = statement;
  }

  @Override
  public void execute() throws SQLException, RemoteException {
    try {
      myStatement.executeBatch();
    }
    catch (RemoteBatchPreparedStatementImpl.IllegalTransactionStateException e) {
      throw e;
    }
    catch (SQLException e) {
      myStatement.clearBatch();
      for (PreparedBatchQuery query : myQueries) {
        query.executeUpdate();
      }
    }
  }
}
