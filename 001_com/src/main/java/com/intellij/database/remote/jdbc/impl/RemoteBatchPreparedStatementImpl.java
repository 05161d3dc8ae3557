/*
 * Imports rows through a prepared statement, counting the lines each batch or update covers and
 * committing them in transactions of bounded size. Lines pass through counters: myBatchSize while
 * queued, myCurrentLines and then myApprovedLines after a successful execute, and myImportedLines
 * after commit. The outer statement and each MyInsider wrapper route addBatch, executeBatch and
 * executeUpdate through the same internal methods, so they share these counters and one
 * connection. Subclasses react through the on* hooks and can use the savepoint methods to undo
 * work done after a checkpoint.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.dbimport.BatchRecords;
import com.intellij.database.remote.dbimport.ErrorRecord;
import com.intellij.database.remote.dbimport.ImportQueryGenerator;
import com.intellij.database.remote.dbimport.Query;
import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.util.ThrowableRunnable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class implements transaction logic for batch prepared statements.
 */
public abstract  class RemoteBatchPreparedStatementImpl extends RemotePreparedStatementImpl<PreparedStatement>
  implements RemoteBatchPreparedStatement{

  private static final String CHECK_CONNECTION = "Check connection and database settings and try again";
  private static final String ROLLBACK_ERROR = "Can't rollback changes with error records. " + CHECK_CONNECTION;
  private static final String SAVE_ERROR = "Can't save current transaction state. " + CHECK_CONNECTION;

  /**
   * Once approved lines reach this count, commitIfNeeded commits: an execute that takes the
   * approved total from 990 to 1010 triggers the commit.
   */
  private static final int MAX_LINES_PER_TRANSACTION = 1000;
  /**
   * Returned by executeBatch for an empty batch, so no array is allocated.
   */
  private static final int EMPTY_INTS[] = new int[0];
  /**
   * Counts lines queued since the last executeBatch, not addBatch calls: each call adds the lines
   * value of the statement that made it.
   */
  protected int myBatchSize;
  private final ImportQueryGenerator myGenerator;
  private final RemotePreparedStatement myOneLineStatement;
  private final String myLockQuery;
  private final Connection myConnection;
  private final int myLines;
  private final boolean myUseTransactions;
  /**
   * Savepoint set by checkoutLastState; while it is null, rollbackToLastState falls back to a full
   * rollback.
   */
  private Savepoint myLastState;
  private int myCurrentLines;
  private int myApprovedLines;
  private int myImportedLines;

  protected RemoteBatchPreparedStatementImpl(@NotNull Configuration configuration,
                                             @NotNull PreparedStatement delegate,
                                             @NotNull PreparedStatement oneLineStatement,
                                             @NotNull Connection connection,
                                             @NotNull JdbcHelper helper) {
    super(delegate, helper);
    // Each addBatch on this wrapper counts as one line, while each addBatch on the main statement
    // counts configuration.lines.
    myOneLineStatement = new MyInsider(oneLineStatement, 1);
    myLockQuery = configuration.lockQuery;
    myGenerator = new ImportQueryGenerator(this, configuration.infos, configuration.useBatches, configuration.lines);

    myConnection = connection;
    myLines = configuration.lines;
    myUseTransactions = configuration.useTransactions;
  }

  /**
   * Generates queries for the records with ImportQueryGenerator and runs them in order. An
   * SQLException stops the loop and goes through rethrowException; otherwise the generator's
   * collected error records are returned.
   */
  @NotNull
  public List<ErrorRecord> addBatch(@NotNull BatchRecords records, @NotNull String lastSql) throws SQLException, RemoteException {
    try {
      List<Query> generate = myGenerator.generate(lastSql, records);
      for (Query query : generate) {
        query.execute();
      }
    }
    catch (SQLException e) {
      throw rethrowException(e);
    }

    return myGenerator.getErrors();
  }

  public void addBatch() throws RemoteException, SQLException {
    addBatchInternal(new MyComputable<Void>() {
      @Override
      public Void compute() throws SQLException, RemoteException {
        RemoteBatchPreparedStatementImpl.super.addBatch();
        return null;
      }
    }, myLines);
  }

  /**
   * Prepares the SQL on the shared connection and wraps it so each addBatch counts the given
   * lines; its executes feed the same counters and commits as this statement.
   */
  @NotNull
  public RemotePreparedStatement withLines(final String sql, int lines) throws SQLException, RemoteException {
    PreparedStatement statement = myConnection.prepareStatement(sql);
    return new MyInsider(statement, lines);
  }

  public long getInsertedLinesCount() {
    return myImportedLines;
  }

  /**
   * Forces a commit of all approved lines before closing, even below the per-transaction limit.
   * The finally block closes the one-line statement and then the delegate, even when that commit
   * fails.
   */
  @Override
  public void close() throws RemoteException, SQLException {
    try {
      commitIfNeeded(true);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
    finally {
      JdbcNativeUtil.closeRemoteStatementSafe(myOneLineStatement);
      super.close();
    }
  }

  /**
   * Calls onBatchStart only when nothing is queued yet. If the add fails, myBatchSize stays
   * unchanged and the SQLException goes to onAddBatchError instead of reaching the caller.
   */
  private void addBatchInternal(@NotNull MyComputable<Void> computable, int lines) throws RemoteException, SQLException {
    try {
      if (myBatchSize == 0) onBatchStart();
      computable.compute();
      myBatchSize += lines;
    }
    catch (SQLException e) {
      onAddBatchError();
    }
  }

  /**
   * On success the queued lines are approved at once and may trigger a commit: three addBatch
   * calls at 10 lines each give 30 approved lines.
   */
  private int[] executeBatchInternal(@NotNull MyComputable<int[]> computable) throws RemoteException, SQLException {
    try {
      // An empty batch skips the driver, the counters, the commit and the success hook.
      if (myBatchSize == 0) return EMPTY_INTS;

      int[] result = computable.compute();
      myCurrentLines += myBatchSize;
      myBatchSize = 0;

      approveLines();
      commitIfNeeded();
      onSuccessfulExecuteBatch();

      return result;
    }
    catch (IllegalTransactionStateException e) {
      throw e;
    }
    catch (SQLException e) {
      onExecuteBatchError();
      throw e;
    }
  }

  private int executeUpdateInternal(@NotNull MyComputable<Integer> computable) throws RemoteException, SQLException {
    try {
      int result = computable.compute();
      // Here the driver's update count, not a configured lines value, is counted.
      myCurrentLines += result;

      approveLines();
      commitIfNeeded();
      onSuccessfulExecuteUpdate();

      return result;
    }
    catch (IllegalTransactionStateException e) {
      throw e;
    }
    catch (SQLException e) {
      onExecuteUpdateError();
      throw e;
    }
  }

  public int[] executeBatch() throws RemoteException, SQLException {
    return executeBatchInternal(new MyComputable<int[]>() {
      @Override
      public int[] compute() throws SQLException, RemoteException {
        return RemoteBatchPreparedStatementImpl.super.executeBatch();
      }
    });
  }

  public int executeUpdate() throws RemoteException, SQLException {
    return executeUpdateInternal(new MyComputable<Integer>() {
      @Override
      public Integer compute() throws SQLException, RemoteException {
        return RemoteBatchPreparedStatementImpl.super.executeUpdate();
      }
    });
  }

  /**
   * Discards the whole open transaction and zeroes the pending counters. myImportedLines is kept
   * because those lines were already committed.
   */
  protected void rollback() throws SQLException {
    if (!myUseTransactions) return;

    myBatchSize = 0;
    myCurrentLines = 0;
    myApprovedLines = 0;

    run(new ThrowableRunnable<SQLException>() {
      @Override
      public void run() throws SQLException {
        myConnection.rollback();
        // Re-runs the lock query right after the rollback, as commitIfNeeded does after a commit.
        lock();
      }
    }, ROLLBACK_ERROR);
  }

  /**
   * Sets a savepoint so that rollbackToLastState can later undo only what follows it;
   * myCurrentLines restarts at zero to match.
   */
  protected void checkoutLastState() throws SQLException {
    if (!myUseTransactions) return;

    myCurrentLines = 0;
    run(new ThrowableRunnable<SQLException>() {
      @Override
      public void run() throws SQLException {
        myLastState = myConnection.setSavepoint();
      }
    }, SAVE_ERROR);
  }

  /**
   * Approves the lines counted since the checkpoint, then releases the savepoint if one exists;
   * myLastState is cleared even when the release fails.
   */
  protected void releaseLastState() throws SQLException {
    if (!myUseTransactions) return;

    approveLines();

    try {
      run(new ThrowableRunnable<SQLException>() {
        @Override
        public void run() throws SQLException {
          if (myLastState != null) {
            myConnection.releaseSavepoint(myLastState);
          }
        }
      }, SAVE_ERROR);
    }
    finally {
      myLastState = null;
    }
  }

  /**
   * Rolls back to the savepoint, or the whole transaction when none is set; only myCurrentLines
   * and myBatchSize are zeroed here.
   */
  protected void rollbackToLastState() throws SQLException {
    if (!myUseTransactions) return;

    myCurrentLines = 0;
    myBatchSize = 0;

    run(new ThrowableRunnable<SQLException>() {
      @Override
      public void run() throws SQLException {
        if (myLastState == null) {
          myConnection.rollback();
          return;
        }

        myConnection.rollback(myLastState);
      }
    }, ROLLBACK_ERROR);
  }

  public void commitIfNeeded() throws SQLException {
    commitIfNeeded(false);
  }

  /**
   * Without transactions, every call just moves approved lines into the imported total. With
   * transactions, it commits only when forced or once MAX_LINES_PER_TRANSACTION lines are
   * approved, then counts those lines as imported, re-locks, and drops the savepoint, which the
   * commit ends.
   */
  public void commitIfNeeded(final boolean force) throws SQLException {
    if (!myUseTransactions) {
      linesCommitted();
      return;
    }

    if (!force && myApprovedLines < MAX_LINES_PER_TRANSACTION) return;

    run(new ThrowableRunnable<SQLException>() {
      @Override
      public void run() throws SQLException {
        myConnection.commit();
        linesCommitted();
        lock();
        myLastState = null;
      }
    }, SAVE_ERROR);
  }

  /**
   * Approved lines become imported only here, so with transactions on, getInsertedLinesCount
   * reports committed lines.
   */
  private void linesCommitted() {
    myImportedLines += myApprovedLines;
    myApprovedLines = 0;
  }

  private void approveLines() {
    myApprovedLines += myCurrentLines;
    myCurrentLines = 0;
  }

  protected abstract void onAddBatchError() throws RemoteException, SQLException;

  protected abstract void onBatchStart() throws RemoteException, SQLException;

  protected abstract void onExecuteBatchError() throws RemoteException, SQLException;

  protected abstract void onExecuteUpdateError() throws RemoteException, SQLException;

  protected abstract void onSuccessfulExecuteBatch() throws RemoteException, SQLException;

  protected abstract void onSuccessfulExecuteUpdate() throws RemoteException, SQLException;

  /**
   * Runs the optional lock query on a short-lived statement that is closed in finally; it does
   * nothing when transactions are off or no query is set.
   */
  private void lock() throws SQLException {
    if (myUseTransactions && myLockQuery != null) {
      Statement statement = null;
      try {
        statement = myConnection.createStatement();
        statement.execute(myLockQuery);
      }
      finally {
        if (statement != null) {
          statement.close();
        }
      }
    }
  }

  /**
   * Wraps any SQLException from a transaction step in IllegalTransactionStateException, keeping
   * the original as the cause, so the execute paths rethrow it without calling their error hooks.
   */
  private static void run(@NotNull ThrowableRunnable<SQLException> runnable,  @NotNull String message) throws SQLException {
    try {
      runnable.run();
    }
    catch (SQLException e) {
      throw new IllegalTransactionStateException(e, message);
    }
  }

  /**
   * Statement wrapper whose batch and update calls run through the outer internal methods, sharing
   * the outer counters and transaction; myLines is the line count added by each of its addBatch
   * calls.
   */
  private class MyInsider extends RemotePreparedStatementImpl<PreparedStatement> {
    private final int myLines;

    private MyInsider(@NotNull PreparedStatement delegate, int lines) {
      super(delegate, RemoteBatchPreparedStatementImpl.this.myHelper);
      myLines = lines;
    }

    public void addBatch() throws RemoteException, SQLException {
      addBatchInternal(new MyComputable<Void>() {
        @Override
        public Void compute() throws SQLException, RemoteException {
          MyInsider.super.addBatch();
          return null;
        }
      }, myLines);
    }

    public int[] executeBatch() throws RemoteException, SQLException {
      return executeBatchInternal(new MyComputable<int[]>() {
        @Override
        public int[] compute() throws SQLException, RemoteException {
          return MyInsider.super.executeBatch();
        }
      });
    }

    public int executeUpdate() throws RemoteException, SQLException {
      return executeUpdateInternal(new MyComputable<Integer>() {
        @Override
        public Integer compute() throws SQLException, RemoteException {
          return MyInsider.super.executeUpdate();
        }
      });
    }
  }

  private static interface MyComputable<T> {
    T compute() throws SQLException, RemoteException;
  }

  /**
   * Settings for the statement. This class reads lockQuery, infos, useTransactions, useBatches and
   * lines, where lines is the count each main-statement addBatch adds.
   */
  public static class Configuration implements Serializable {
    public final String sql;
    public final String oneLineSql;
    public final String lockQuery;
    public final List<ColumnInfo> infos;
    public final boolean useTransactions;
    public final boolean useSavepoints;
    public final boolean useBatches;
    public final int lines;

    public Configuration(@NotNull String sql,
                         @NotNull String oneLineSql,
                         @Nullable String lockQuery,
                         @NotNull List<ColumnInfo> infos,
                         boolean useTransactions,
                         boolean useSavepoints,
                         boolean useBatches,
                         int lines) {
      this.sql = sql;
      this.oneLineSql = oneLineSql;
      this.lockQuery = lockQuery;
      this.infos = infos;
      this.useTransactions = useTransactions;
      this.useSavepoints = useSavepoints;
      this.useBatches = useBatches;
      this.lines = lines;
    }
  }

  /**
   * Signals a failure in commit, rollback, savepoint or lock handling; the message argument
   * becomes the SQLException message and the cause is kept.
   */
  public static class IllegalTransactionStateException extends SQLException {
    public IllegalTransactionStateException(Throwable cause, String error) {
      super(error, cause);
    }
  }
}
