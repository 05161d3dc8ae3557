/*
 * Turns a batch of import rows into an ordered list of queries. Rows are cut into parts of a fixed
 * row count, and every part but the last runs on the shared statement, as a batched query when
 * batching is supported or a plain one otherwise. Batched parts are followed by one query that
 * executes them. The last part then runs on a statement built from the given SQL for its own row
 * count, closed once it completes. Row errors from every query collect in one list that getErrors
 * hands over.
 */
package com.intellij.database.remote.dbimport;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatementImpl;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtilRt;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ImportQueryGenerator {
  private final @NotNull List<ColumnInfo> myInfos;
  private final @NotNull RemoteBatchPreparedStatementImpl myStatement;
  private final int myLinesPerStatement;
  /**
   * Filled through myConsumer by every query made here; replaced, not cleared, by getErrors.
   */
  private List<ErrorRecord> myErrorRecords;
  /**
   * Batched queries since the last execute query; the same list is also passed into each
   * PreparedBatchQuery.
   */
  private List<PreparedBatchQuery> myBatchQueries;
  private final boolean myBatchSupported;
  private final Consumer<ErrorRecord> myConsumer;

  public ImportQueryGenerator(@NotNull RemoteBatchPreparedStatementImpl statement, @NotNull List<ColumnInfo> infos, boolean batchSupported, int linesPerStatement) {
    myInfos = infos;
    myLinesPerStatement = linesPerStatement;
    myStatement = statement;
    myBatchSupported = batchSupported;
    myBatchQueries = new ArrayList<>();
    myErrorRecords = new ArrayList<>();
    myConsumer = new Consumer<ErrorRecord>() {
      @Override
      public void consume(ErrorRecord errorRecord) {
        myErrorRecords.add(errorRecord);
      }
    };
  }

  @NotNull
  public List<Query> generate(@NotNull String lastSql, @NotNull BatchRecords records) throws SQLException, RemoteException {
    List<Query> result = new ArrayList<>();
    // With 250 rows and 100 per statement the parts are 100, 100 and 50; the first two are flushed
    // here and the 50 go to the last statement.
    List<BatchRecords> splitted = records.split(myLinesPerStatement);
    for (int i = 0; i < splitted.size() - 1; i++) {
      flush(splitted.get(i), result);
    }

    BatchRecords last = ContainerUtilRt.getLastItem(splitted);
    // An empty batch splits into no parts, so there is no last part.
    if(last == null ) throw new IllegalArgumentException("empty records");
    return generateLastQueries(result, last, lastSql);
  }

  @NotNull
  public List<ErrorRecord> getErrors() {
    List<ErrorRecord> records = myErrorRecords;
    // The caller keeps the returned list; errors reported later go to a new one.
    myErrorRecords = new ArrayList<>();
    return records;
  }

  private void flush(BatchRecords parameters, List<Query> result) {
    if (myBatchSupported) {
      // The cast holds because getQuery builds a PreparedBatchQuery whenever batching is
      // supported.
      PreparedBatchQuery query = (PreparedBatchQuery) getQuery(parameters);
      result.add(query);
      myBatchQueries.add(query);
    } else {
      result.add(getQuery(parameters));
    }
  }

  private QueryWithParameters getQuery(BatchRecords currentQueryParameters) {
    return myBatchSupported ?
           new PreparedBatchQuery(currentQueryParameters, myStatement, myConsumer, myInfos, myBatchQueries) :
           new PreparedQuery(currentQueryParameters, myStatement, myInfos, myConsumer);
  }

  private List<Query> generateLastQueries(@NotNull List<Query> result, @NotNull BatchRecords batch, @NotNull String lastSql) throws SQLException, RemoteException {
    // Added before the last part's query, so pending batched rows are executed first.
    lastBatchQueries(result);
    if (batch.isEmpty()) return result;

    final RemotePreparedStatement statement = myStatement.withLines(lastSql, batch.getLinesCount());
    result.add(new PreparedQuery(batch, statement, myInfos, myConsumer) {
      @Override
      protected void statementCompleted() throws RemoteException, SQLException {
        super.statementCompleted();
        JdbcNativeUtil.closeRemoteStatementSafe(statement);
      }
    });
    return result;
  }

  private List<Query> lastBatchQueries(List<Query> result) {
    if (myBatchQueries.isEmpty()) return result;
    result.add(new ExecuteBatchQuery(myBatchQueries, myStatement));
    // The execute query keeps the old list, and later parts start a new group.
    myBatchQueries = new ArrayList<>();
    return result;
  }
}
