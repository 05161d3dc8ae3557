/*
 * Queues records instead of running them: execute binds the records and adds them as one entry of
 * the shared statement's batch, and the inherited executeUpdate lets ExecuteBatchQuery rerun this
 * entry alone when the batch fails.
 */
package com.intellij.database.remote.dbimport;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatementImpl;
import com.intellij.util.Consumer;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Binds its records and adds them to the statement's batch; ExecuteBatchQuery runs the batch of
 * all queries in batchQueries.
 */
public class PreparedBatchQuery extends PreparedQuery {
  public PreparedBatchQuery(@NotNull BatchRecords records,
                            @NotNull RemoteBatchPreparedStatementImpl statement,
                            @NotNull Consumer<ErrorRecord> consumer,
                            @NotNull List<ColumnInfo> infos,
                            @NotNull List<PreparedBatchQuery> batchQueries) {
    super(records, statement, infos, consumer);
  }

  @Override
  public void execute() throws SQLException, RemoteException {
    setParameters();
    // Binding comes first, as addBatch queues the parameters as they are bound; nothing runs yet.
    myStatement.addBatch();
  }
}
