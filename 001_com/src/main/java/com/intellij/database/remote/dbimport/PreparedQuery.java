/*
 * execute wraps executeUpdate so that the statement's parameters are cleared after each run, even
 * one that throws; executeUpdate has package access, so ExecuteBatchQuery can rerun a batched
 * query alone without that clearing.
 */
package com.intellij.database.remote.dbimport;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatementImpl;
import com.intellij.util.Consumer;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Binds its records and runs the statement once. A failing statement turns its records into error
 * records; a failing commit, rollback or savepoint stops the import.
 */
public class PreparedQuery extends QueryWithParameters {
  public PreparedQuery(@NotNull BatchRecords records,
                       @NotNull RemotePreparedStatement statement,
                       @NotNull List<ColumnInfo> infos,
                       @NotNull Consumer<ErrorRecord> consumer) {
    super(records, statement, infos, consumer);
  }

  @Override
  public void execute() throws SQLException, RemoteException {
    try {
      executeUpdate();
    }
    finally {
      statementCompleted();
    }
  }

  void executeUpdate() throws SQLException, RemoteException {
    try {
      setParameters();
      myStatement.executeUpdate();
    }
    catch (RemoteBatchPreparedStatementImpl.IllegalTransactionStateException e) {
      // Rethrown as it is, so this failure stops the import instead of being reported as error
      // records.
      throw e;
    }
    catch (SQLException e) {
      // One statement carries all the records, so a failure cannot be tied to one line, and each
      // line is reported.
      reportErrors(e);
    }
  }

  protected void statementCompleted() throws RemoteException, SQLException {
    myStatement.clearParameters();
  }
}
