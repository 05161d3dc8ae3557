/*
 * Runs the data requests of a database console or data grid over one JDBC connection, which it
 * creates lazily, checks before each use and prepares (auto-commit, isolation, read-only, search
 * path) when it is fresh. Each visit method (query, insert/update/delete, composite DML,
 * transaction command, schema switch, raw) passes its work to the base engine's submitRequest.
 * Queries and updates run as operations whose helper commits, rolls back the whole transaction or
 * rolls back to a savepoint, depending on auto-commit and on whether the request opened the
 * transaction. The statement currently executing is registered in a static map keyed by engine, so
 * that cancellation and a once-a-second warning poll can reach it, and the engine's State moves to
 * RUNNING and back to IDLE as statements open and close. Result sets are streamed in chunks to a
 * DataConsumer, with a cyclic buffer holding the rows when the request asks for the last page
 * through a negative offset.
 */
package com.intellij.database.console;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.database.DataBus;
import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.url.JdbcUrlParserUtil;
import com.intellij.database.datagrid.AutoValueDescriptor;
import com.intellij.database.datagrid.AutoValueDescriptor.DelegateDescriptor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataConsumer.Column;
import com.intellij.database.datagrid.DataConsumer.Row;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.DataRequest.CompositeRequest;
import com.intellij.database.datagrid.DataRequest.ConditionQueryRequest;
import com.intellij.database.datagrid.DataRequest.Constraints;
import com.intellij.database.datagrid.DataRequest.Context;
import com.intellij.database.datagrid.DataRequest.DeleteRequest;
import com.intellij.database.datagrid.DataRequest.DmlRequest;
import com.intellij.database.datagrid.DataRequest.InsertRequest;
import com.intellij.database.datagrid.DataRequest.QueryRequest;
import com.intellij.database.datagrid.DataRequest.RawQueryRequest;
import com.intellij.database.datagrid.DataRequest.RawRequest;
import com.intellij.database.datagrid.DataRequest.SchemaSwitchRequest;
import com.intellij.database.datagrid.DataRequest.StatementContext;
import com.intellij.database.datagrid.DataRequest.TxCommand;
import com.intellij.database.datagrid.DataRequest.TxContext;
import com.intellij.database.datagrid.DataRequest.TxIsolationOwner;
import com.intellij.database.datagrid.DataRequest.TxMarker;
import com.intellij.database.datagrid.DataRequest.TxRequest;
import com.intellij.database.datagrid.DataRequest.UpdateRequest;
import com.intellij.database.datagrid.DataRequest.Visitor;
import com.intellij.database.datagrid.PreparedStatementContext;
import com.intellij.database.datagrid.RawStatementContext;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.datagrid.mutating.ColumnQueryData;
import com.intellij.database.datagrid.mutating.QueryData;
import com.intellij.database.datagrid.mutating.RowMutation;
import com.intellij.database.datagrid.mutating.RowQueryData;
import com.intellij.database.datagrid.mutating.RowUpdateData;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteResultSet.DataRetrievingOptions;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.run.ConsoleDataRequest;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.run.ReservedCellValue;
import com.intellij.database.run.actions.TransactionAction.TxIsolation;
import com.intellij.database.run.audit.MeasuringDataAuditor;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.util.JdbcUtil;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.ThrowableNotNullFunction;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.util.Alarm;
import com.intellij.util.Consumer;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SingleAlarm;
import com.intellij.util.TimeoutUtil;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import gnu.trove.TIntArrayList;
import gnu.trove.TObjectHashingStrategy;
import gnu.trove.TObjectIntHashMap;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.DatabaseMessages.message;
import static com.intellij.database.dataSource.url.JdbcUrlParserUtil.isDatabaseBounded;
import static com.intellij.database.dataSource.url.JdbcUrlParserUtil.outOfBounds;
import static com.intellij.database.datagrid.DataRequest.AUTO_COMMIT;
import static com.intellij.database.datagrid.DataRequest.NONE;
import static com.intellij.database.datagrid.DataRequest.START_NEW;
import static com.intellij.database.datagrid.DataRequest.getInitialTxMarker;
import static com.intellij.database.datagrid.DataRequest.newTxMarker;
import static com.intellij.database.datagrid.DataRequest.newTxRollback;
import static com.intellij.database.util.DbImplUtil.composeWhereConditionWithParameters;
import static com.intellij.database.util.DbImplUtil.findFreeAlias;
import static com.intellij.database.util.DbImplUtil.getWhereClauseColumns;
import static com.intellij.database.util.DbImplUtil.guessDatabaseDialect;
import static com.intellij.database.util.DbImplUtil.isPageSizeUnlimited;
import static com.intellij.database.util.DbImplUtil.wrapSelectQuery;
import static com.intellij.database.util.DbSqlUtil.getSqlDialect;
import static com.intellij.execution.rmi.RemoteUtil.castToRemoteNotNull;
import static com.intellij.execution.rmi.RemoteUtil.handleRemoteResult;
import static com.intellij.openapi.util.text.StringUtil.contains;
import static com.intellij.openapi.util.text.StringUtil.indexOf;
import static com.intellij.openapi.util.text.StringUtil.isNotEmpty;
import static com.intellij.openapi.util.text.StringUtil.trimTrailing;
import static com.intellij.util.ExceptionUtil.getUserStackTrace;
import static com.intellij.util.ObjectUtils.assertNotNull;
import static com.intellij.util.ObjectUtils.consumeIfCast;
import static com.intellij.util.ObjectUtils.notNull;
import static com.intellij.util.ObjectUtils.tryCast;
import static com.intellij.util.containers.ContainerUtil.emptyList;
import static com.intellij.util.containers.ContainerUtil.find;
import static com.intellij.util.containers.ContainerUtil.getFirstItem;
import static com.intellij.util.containers.ContainerUtil.identityStrategy;
import static com.intellij.util.containers.ContainerUtil.immutableList;
import static com.intellij.util.containers.ContainerUtil.list;
import static com.intellij.util.containers.ContainerUtil.newArrayList;
import static com.intellij.util.containers.ContainerUtil.newArrayListWithCapacity;
import static com.intellij.util.containers.JBIterable.from;

public class JdbcEngine extends AbstractEngine implements DataProducer {
  /**
   * Written onto every request context by createRequestContext from mySupportsSavepoints, which
   * prepareConnection fills from the driver's metadata, so consumers can tell whether partial
   * rollback is possible.
   */
  public static final Key<Boolean> SUPPORTS_SAVEPOINTS_KEY = Key.create("SUPPORTS_SAVEPOINTS");

  private static final Logger LOG = Logger.getInstance(JdbcEngine.class);

  /**
   * Compares rows only by their column data lists, ignoring the SQL text and the row object;
   * mergedQueryData relies on this to collapse mutations that bind identical parameters into one
   * statement with a repeat count.
   */
  private static final TObjectHashingStrategy<RowQueryData> QUERY_DATA_HASHING_STRATEGY = new TObjectHashingStrategy<RowQueryData>() {
    @Override
    public int computeHashCode(RowQueryData object) {
      return Comparing.hashcode(object.getColumnsData());
    }

    @Override
    public boolean equals(RowQueryData o1, RowQueryData o2) {
      return Comparing.equal(o1.getColumnsData(), o2.getColumnsData());
    }
  };

  /**
   * Holds at most one open statement per engine, keyed by identity; openStatement and
   * openPreparedStatement throw AssertionError if an entry already exists, and
   * cancelPendingRequests and printAllWarnings read it from other threads.
   */
  private static final Map<JdbcEngine, Statement> ourPendingStatements = ConcurrentCollectionFactory.createMap(identityStrategy());

  /**
   * Runs printAllWarnings on a pooled thread 1000 ms after a request; because printAllWarnings
   * re-requests itself while any statement is registered, warnings are polled roughly once a
   * second during long statements.
   */
  private static final SingleAlarm ourPendingStatementsAlarm = new SingleAlarm(
    JdbcEngine::printAllWarnings, 1000,
    Alarm.ThreadToUse.POOLED_THREAD, ApplicationManager.getApplication()
  );

  /**
   * Consulted by QueryExecutionOperation before each query; built once in the constructor from the
   * data source's PSI model.
   */
  private final DatabaseAccessController myDatabaseAccessController;

  private final JdbcDriverManager myDriverManager;

  private final LocalDataSource myDataSource;
  /**
   * Also used as the lock that serializes releasing the old connection and creating a new one in
   * getConnection.
   */
  private final ThrowableComputable<GuardedRef<DatabaseConnection>, Exception> myConnectionFactory;

  /**
   * Volatile because terminate, StatementRef and getCurrentConnection read it outside the factory
   * lock; null means no connection is held and the next getConnection builds one.
   */
  private volatile GuardedRef<DatabaseConnection> myConnection;

  /**
   * Transaction state: AUTO_COMMIT, NONE, START_NEW, or a marker carrying an owner while a
   * transaction is open; createRequestContext derives it for each request and visitTx resets it to
   * NONE.
   */
  private DataRequest.TxMarker myTxMarker;
  private ConsoleRunConfiguration myConfiguration;
  /**
   * Atomic so cancelPendingRequests can switch RUNNING or STREAMING to CANCELED with compareAndSet
   * while the request thread keeps checking it through checkCanceled.
   */
  private final AtomicReference<State> myState = new AtomicReference<>(State.IDLE);
  private boolean mySupportsSavepoints;
  /**
   * Volatile because the access controller's supplier and MyContext read it from whichever thread
   * evaluates them; null means the path is unknown and prepareConnection loads it from the
   * database.
   */
  private volatile SearchPath mySearchPath;
  // cached when a connection is obtained
  private DatabaseDialectEx myDialect;
  /**
   * Null until the first getConnection call; isConnectionReady returns false for a null connection
   * before dereferencing it, which is what lets the first call reach the line that assigns it.
   */
  private DatabaseFamilyId myFamilyId;

  public JdbcEngine(@NotNull Project project,
                    @NotNull DataBus.Producing messageBus,
                    @NotNull LocalDataSource dataSource,
                    @Nullable ConsoleRunConfiguration configuration) {
    // Takes the initial auto-commit mode from the data source's own setting.
    this(project, messageBus, dataSource, configuration, dataSource.isAutoCommit());
  }

  public JdbcEngine(@NotNull Project project,
                    @NotNull DataBus.Producing messageBus,
                    @NotNull LocalDataSource dataSource,
                    @Nullable ConsoleRunConfiguration configuration,
                    boolean autoCommit) {
    super(project, messageBus);
    myDataSource = dataSource;
    myDriverManager = JdbcDriverManager.getDriverManager(project);
    myConfiguration = configuration;
    // Without an explicit configuration the factory asks the driver manager for the default one on
    // every connection attempt and stores it, so isStarted and terminate later see the
    // configuration actually used.
    myConnectionFactory = configuration == null
                          ? () -> {
                            myConfiguration = myDriverManager.getDefaultRunConfiguration(myDataSource);
                            return createConnection();
                          }
                          : this::createConnection;
    // The initial marker depends only on the auto-commit flag; prepareConnection later puts the
    // connection into the matching mode.
    myTxMarker = getInitialTxMarker(autoCommit);
    myDatabaseAccessController = createAccessController();
  }

  /**
   * Returns a controller that grants every request when the project has no DbDataSource for this
   * data source; otherwise the PSI-based read-only check receives the search path through a
   * supplier, so later schema switches are seen without rebuilding it.
   */
  private @NotNull DatabaseAccessController createAccessController() {
    Project project = getProject();
    DbDataSource dataSource = DbImplUtil.getDbDataSource(project, myDataSource);
    if (dataSource == null) return DatabaseAccessController.alwaysSuccess();
    DatabaseAccessController.PsiBasedReadOnly psiBased =
      new DatabaseAccessController.PsiBasedReadOnly(project, getSqlDialect(myDataSource), dataSource, () -> mySearchPath);
    return new DatabaseAccessController.DataSourceBased(dataSource, psiBased);
  }

  @Nullable
  private GuardedRef<DatabaseConnection> createConnection() throws SQLException {
    // The current namespace is passed as the destination, so a data source bounded to one database
    // connects straight to the database in the current search path.
    ObjectPath currentNamespace = getCurrentNamespace();
    GuardedRef<DatabaseConnection> connection = DatabaseConnectionManager.getInstance()
      .build(getProject(), myDataSource)
      .setRunConfiguration(myConfiguration)
      .setDestination(currentNamespace)
      .create();
    if (connection != null) {
      String dest = "";
      // The audit line names a target only when the connection point differs from the data source
      // and the driver declares connection bounds; for example a data source bounded to databases
      // printed as "Connected to X", otherwise just "Connected".
      if (connection.get().getConnectionPoint() != myDataSource) {
        DatabaseDriver driver = myDataSource.getDatabaseDriver();
        DatabaseDriver.Bounds bounds = driver == null ? null : driver.getConnectionBounds();
        String bounded = bounds != null ? JdbcUrlParserUtil.getObjectItem(currentNamespace, bounds.boundTo) : null;
        if (isNotEmpty(bounded)) {
          dest = " to " + bounded;
        }
      }
      getDataAuditor().print(getRequestContext(), "Connected" + dest);
    }
    return connection;
  }

  /**
   * Never creates a connection; returns null after terminate, releaseConnection or a failed
   * attempt.
   */
  public @Nullable DatabaseConnection getCurrentConnection() {
    return myConnection == null ? null : myConnection.get();
  }

  @Nullable
  public DatabaseConnection getConnection() throws Exception {
    return getConnection(true);
  }

  private @Nullable SearchPath getSearchPath() {
    return mySearchPath;
  }

  /**
   * Asks the dialect to read the actual search path from the server; myDialect must already be
   * set, which getConnection does before any caller reaches this, and a failure is only logged and
   * leaves the old path in place.
   */
  private void requestSearchPath(@NotNull DatabaseConnection connection) {
    try {
      setSearchPath(myDialect.tryToLoadSearchPath(myDataSource, connection));
    }
    catch (Exception e) {
      LOG.warn(getErrorMessage(e, myDataSource.getName(), myDataSource.getFamilyId()));
    }
  }

  /**
   * Loads the search path inside a PotentiallyTransparentOperation: whenever the helper is
   * available atomic returns false, so free(false) undoes anything the load did by rolling back to
   * a savepoint, or the whole transaction if this request started it, and does nothing on an
   * auto-commit connection.
   */
  private void requestSearchPathTransparent(@NotNull DatabaseConnection connection) throws Exception {
    new PotentiallyTransparentOperation(isTransactionStarted()) {
      @Override
      boolean transparent(@NotNull DatabaseConnection connection) {
        requestSearchPath(connection);
        return true;
      }
    }.perform(connection);
  }

  private void setSearchPath(@Nullable SearchPath searchPath) {
    mySearchPath = searchPath;
  }

  /**
   * Reuses the current connection while isConnectionReady accepts it; otherwise replaces it, and
   * reports "Connection failed" to the auditor when no usable connection results.
   */
  private @Nullable DatabaseConnection getConnection(boolean setCurrentSchema) throws Exception {
    DatabaseConnection connection = getCurrentConnection();
    boolean freshConnection = false;
    if (!isConnectionReady(connection)) {
      // releaseConnection runs first so the old connection's uncommitted work is rolled back and
      // the connection closed before the factory builds its replacement.
      synchronized (myConnectionFactory) {
        releaseConnection();
        GuardedRef<DatabaseConnection> ref = myConnectionFactory.compute();
        myConnection = ref;
        connection = ref == null ? null : ref.get();
        freshConnection = true;
      }
      // Family and dialect are recomputed after each new connection; an unknown DBMS falls back to
      // the generic dialect, so myDialect is non-null from here on.
      myFamilyId = myDataSource.getFamilyId();
      myDialect = ObjectUtils.notNull(DbImplUtil.getDatabaseDialect(myFamilyId.getDbms()), DatabaseDialects.getGenericDialect());
    }
    // Catches a factory that returned null or a connection that already fails the readiness check;
    // both are released and treated as no connection.
    if (!isConnectionReady(connection)) {
      releaseConnection();
      myConnection = null;
      connection = null;
    }

    if (connection == null) {
      getDataAuditor().error(getRequestContext(), "Connection failed", null);
    }
    else {
      // The schema is applied only to a connection created in this call; a reused connection keeps
      // whatever path it already has.
      prepareConnection(connection, setCurrentSchema && freshConnection);
    }

    return connection;
  }

  @Override
  public boolean cancelPendingRequests() {
    super.cancelPendingRequests();

    Context context = getRequestContextIfAny();
    if (context == null) {
      return false;
    }
    else if (myState.compareAndSet(State.STREAMING, State.CANCELED)) {
      getDataAuditor().print(context, "Cancelling...");
      return true;
    }
    else if (myState.compareAndSet(State.RUNNING, State.CANCELED)) {
      Statement statement = ourPendingStatements.get(this);
      if (statement == null) {
        return true;
      }

      // give the request some time to end properly
      AppExecutorUtil.getAppExecutorService().submit(() -> {
        // Comparing the context by identity before and after the sleep skips the cancel when the
        // request already finished and another one took its place.
        if (getRequestContextIfAny() != context) return;
        TimeoutUtil.sleep(500);
        if (getRequestContextIfAny() != context) return;

        getDataAuditor().print(context, "Cancelling...");
        try {
          statement.cancel();
        }
        catch (Throwable ex) {
          context.reportException(ex, null);
        }
      });

      return true;
    }
    else {
      return false;
    }
  }

  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  public boolean isStarted() {
    // True only while the driver manager still lists this engine's configuration as active for the
    // data source.
    return myDriverManager.getActiveConfigurations(myDataSource).contains(myConfiguration);
  }

  @Override
  public void terminate() {
    // Field values are captured first so the pooled task closes the connection and releases the
    // driver that were current now, while myConnection is cleared at once and a later call
    // connects afresh.
    super.terminate();

    GuardedRef<DatabaseConnection> connection = myConnection;
    ConsoleRunConfiguration configuration = myConfiguration;
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      if (connection != null) {
        connection.close();
      }
      myDriverManager.releaseDriver(myDataSource, configuration);
    });

    myConnection = null;
  }

  @Override
  public void visitQuery(@NotNull final QueryRequest r) {
    // Returns false when no connection can be obtained or when a condition query cannot be wrapped
    // into a SELECT, in which case no statement is opened.
    submitRequest(r, () -> {
      DatabaseConnection connection = getConnection();
      if (connection == null) return false;
      StatementHolder<?> holder = createStatementHolder(r);
      if (holder == null) return false;
      return new QueryExecutionOperation<>(holder, r).perform(connection);
    });
  }

  @Override
  public void visitUpdate(@NotNull final UpdateRequest r) {
    // Each single-row request becomes a one-element list so it goes through the same
    // UpdateOperation as composite requests.
    executeUpdateStatement(r, list(buildDataForUpdate(r)));
  }

  @Override
  public void visitInsert(@NotNull final InsertRequest r) {
    executeUpdateStatement(r, list(buildDataForInsert(r)));
  }

  @Override
  public void visitDelete(@NotNull final DeleteRequest r) {
    executeUpdateStatement(r, list(buildDataForDelete(r)));
  }

  @Override
  public void visitComposite(CompositeRequest r) {
    final List<QueryData> infos = newArrayList();
    for (DmlRequest request : r.requests) {
      request.accept(new Visitor() {
        @Override
        public void visitInsert(InsertRequest r) {
          infos.add(buildDataForInsert(r));
        }

        @Override
        public void visitUpdate(UpdateRequest r) {
          infos.add(buildDataForUpdate(r));
        }

        @Override
        public void visitDelete(DeleteRequest r) {
          infos.add(buildDataForDelete(r));
        }
      });
    }
    executeUpdateStatement(r, infos);
  }

  @Override
  public void visitTx(final TxRequest r) {
    submitRequest(r, () -> {
      // With no transaction owner or no current connection there is nothing to end, so the request
      // succeeds silently.
      if (myTxMarker.getOwner() == null || getCurrentConnection() == null) {
        suppressAudit(); // empty tx
        return true;
      }
      DatabaseConnection connection = getConnection();
      if (connection == null || !isConnectionReady(connection)) {
        suppressAudit();
        return false;
      }

      boolean autoCommit = connection.getAutoCommit();
      try {
        // Commit or rollback is issued only on a connection that is not in auto-commit mode; the
        // auditor's txCompleted reports the outcome, so the generic audit line is suppressed.
        if (!autoCommit && myTxMarker.getOwner() != null) {
          if (r.command == TxCommand.COMMIT) {
            connection.commit();
          }
          else {
            connection.rollback();
          }
          getDataAuditor().txCompleted(getRequestContext(), r.command == TxCommand.COMMIT);
          suppressAudit(); // has its own alert
        }
      }
      finally {
        // Reset in finally, so even a failing commit leaves the engine without an owner and the
        // next createRequestContext derives a fresh marker.
        myTxMarker = NONE;
        printWarnings(connection);
      }
      return true;
    });
  }

  @Override
  public void visitSchemaSwitch(@NotNull SchemaSwitchRequest r) {
    submitRequest(r, () -> {
      DatabaseConnection prevConnection = getCurrentConnection(), connection = prevConnection;
      // True when the target namespace lies outside what the current connection can reach, which
      // means the switch needs a new connection.
      boolean reconnect = willReconnect(r.pathToSwitch.getCurrent());
      // A non-forced switch that would drop a live connection is refused silently rather than
      // discarding an open session.
      if (!r.forced && reconnect && connection != null) {
        suppressAudit();
        return Boolean.FALSE;
      }
      if (reconnect && connection != null) {
        releaseConnection();
      }
      // With no connection and no force the path is only remembered; createConnection uses it as
      // the destination and prepareConnection applies it.
      if (connection == null && !r.forced) {
        setSearchPath(r.pathToSwitch);
        suppressAudit();
        return Boolean.TRUE;
      }
      // After a reconnect the new path is stored first so getConnection(true) connects to it and
      // applies it in prepareConnection.
      if (reconnect) {
        setSearchPath(r.pathToSwitch);
        connection = getConnection(true);
        return connection != null;
      }
      // The existing connection is switched in place; allowReset is passed only when getConnection
      // returned the same connection that was current before.
      connection = getConnection(false);
      return connection != null && performSchemaSwitch(connection, r.pathToSwitch, r, prevConnection == connection);
    });
  }

  @Override
  public void visitRaw(RawRequest r) {
    submitRequest(r, () -> {
      DatabaseConnection connection = getConnection();
      if (connection == null) {
        return false;
      }

      try {
        r.processRaw(getRequestContext(), connection);
      }
      catch (ProcessCanceledException ignored) {
      }
      catch (Throwable ex) {
        getRequestContext().reportException(ex, null);
      }
      finally {
        printWarnings(connection);
      }
      return true;
    });
  }

  @Override
  protected @NotNull Context createRequestContext(@NotNull DataRequest request) {
    boolean startedTransaction = false;
    // A connection that is not ready or a NONE marker resets the marker; it stays auto-commit only
    // if it was AUTO_COMMIT or NONE before.
    if (!isConnectionReady(getCurrentConnection()) || myTxMarker == NONE) {
      myTxMarker = getInitialTxMarker(myTxMarker == AUTO_COMMIT || myTxMarker == NONE);
    }
    // If another owner's transaction is open and this request carries a different marker, the
    // request fails after its context is built with "locked by transaction".
    boolean ownerFailed = myTxMarker.getOwner() != null && myTxMarker != request.txMarker;
    // Transaction commands never open a transaction; any other request does when either it or the
    // engine asks for START_NEW, and the new marker is named after the owner's display name with
    // "@" in front.
    if (!ownerFailed && !(request instanceof TxRequest) && (request.txMarker == START_NEW || myTxMarker == START_NEW)) {
      startedTransaction = true;
      TxMarker marker = myTxMarker = newTxMarker("@" + request.owner.getDisplayName(), request.owner);
      // Ties the transaction to the owner's lifetime: disposing the owner submits a rollback for
      // exactly this marker unless the engine is already disposed.
      if (myTxMarker.getOwner() instanceof Disposable) {
        Disposer.register((Disposable)request.owner, new Disposable() {
          @Override
          public void dispose() {
            if (isDisposed()) return;
            processRequest(newTxRollback(marker));
          }
        });
      }
    }
    Context context = new MyContext(this, request, mySearchPath, startedTransaction);
    if (ownerFailed) {
      reportError(context, "locked by transaction: " + myTxMarker);
    }
    // Recorded on each context so consumers can tell whether savepoints are available without
    // querying the connection.
    context.putUserData(SUPPORTS_SAVEPOINTS_KEY, mySupportsSavepoints);
    return context;
  }

  /**
   * Reports first and then throws ProcessCanceledException, which MyContext.reportException
   * ignores, so the message is shown once and the caller stops.
   */
  private static void reportError(@NotNull Context context, @NotNull String message) {
    ExecutionException th = new ExecutionException(message);
    context.reportException(th, null);
    throw new ProcessCanceledException(th);
  }

  /**
   * Console requests carry a precomputed result type; other queries are parsed with the SQL
   * dialect and current search path, and any parse failure is logged and yields null, treated as
   * not a table-producing query.
   */
  private @Nullable Object getQueryType(@NotNull String queryText, @NotNull QueryRequest r) {
    try {
      if (r instanceof ConsoleDataRequest) {
        return ((ConsoleDataRequest)r).resultType;
      }
      LocalDataSource dataSource = getDataSource();
      return DbSqlUtil.parseQueryType(getProject(), getSqlDialect(dataSource),
                                      DbImplUtil.getDbDataSource(getProject(), dataSource),
                                      getSearchPath(), queryText, null);
    }
    catch (Exception e) {
      LOG.warn(e);
      return null;
    }
  }

  /**
   * Offsets 0 and 1 both mean the first row, so only other values (including negative last-page
   * offsets) ask for a scrollable result set.
   */
  private static boolean willScrollResultSet(Constraints constraints) {
    return constraints.offset != 0 && constraints.offset != 1;
  }

  public @Nullable ObjectPath getCurrentNamespace() {
    return SearchPath.getCurrent(mySearchPath);
  }

  /**
   * For MySQL the fetch size is Integer.MIN_VALUE, the driver's signal to stream rows; other
   * drivers get the chunk size, and a driver that rejects the hint only causes a logged warning.
   */
  private void configurePreFetchSize(Statement statement, int chunkSize) {
    try {
      if (myFamilyId.isMysql()) {
        statement.setFetchSize(Integer.MIN_VALUE);
      }
      else {
        statement.setFetchSize(chunkSize);
      }
    }
    catch (SQLException e) {
      LOG.warn(e);
    }
  }

  /**
   * Any exception maps to -1, which the execution loop reads as "no further update count", ending
   * the loop instead of failing the request.
   */
  public static int getUpdateCountSafe(@NotNull Statement statement) {
    try {
      return statement.getUpdateCount();
    }
    catch (Exception ignored) {
      return -1;
    }
  }

  /**
   * Each overload casts its JDBC object to the remote interface and collects all pending warnings
   * from it.
   */
  private void printWarnings(@Nullable final DatabaseConnection connection) {
    if (connection == null) return;
    printWarnings(() -> castToRemoteNotNull(connection.getJdbcConnection(), RemoteConnection.class).getAllWarnings());
  }

  private void printWarnings(@Nullable final Statement statement) {
    if (statement == null) return;
    printWarnings(() -> castToRemoteNotNull(statement, RemoteStatement.class).getAllWarnings());
  }

  private void printWarnings(@Nullable final ResultSet resultSet) {
    if (resultSet == null) return;
    printWarnings(() -> castToRemoteNotNull(resultSet, RemoteResultSet.class).getAllWarnings());
  }

  /**
   * Every warning becomes a separate auditor message; any failure while fetching or printing them
   * is swallowed so warnings never end a request.
   */
  private void printWarnings(@NotNull ThrowableComputable<List<SQLWarning>, Throwable> producer) {
    try {
      List<SQLWarning> warnings = producer.compute();
      //noinspection ForLoopReplaceableByForEach
      for (int i = 0, size = warnings.size(); i < size; i++) {
        SQLWarning warning = warnings.get(i);
        getDataAuditor().warn(getRequestContext(), JdbcUtil.getLongMessage(warning));
      }
    }
    catch (Throwable ignored) {
    }
  }

  /**
   * Static poll driven by ourPendingStatementsAlarm; it visits only RUNNING engines of the
   * POSTGRES or MSSQL families, prints their statements' warnings while they execute and
   * reschedules itself while any statement is registered.
   */
  private static void printAllWarnings() {
    for (JdbcEngine engine : ourPendingStatements.keySet()) {
      if (engine.myState.get() != State.RUNNING) continue;
      DatabaseFamilyId familyId = engine.myFamilyId;
      if (familyId != DatabaseFamilyId.POSTGRES && familyId != DatabaseFamilyId.MSSQL) continue;
      Statement statement = ourPendingStatements.get(engine);
      if (statement == null) continue;
      try {
        engine.printWarnings(statement);
      }
      catch (Throwable ignored) {
      }
    }
    if (!ourPendingStatements.isEmpty()) {
      ourPendingStatementsAlarm.cancelAndRequest();
    }
  }

  /**
   * The single point where the registry and state change together: a statement means RUNNING, null
   * means IDLE, which also clears a CANCELED state once the statement closes.
   */
  private void changeCurrentStatement(@Nullable Statement newValue) {
    if (newValue == null) {
      ourPendingStatements.remove(this);
      myState.set(State.IDLE);
    }
    else {
      ourPendingStatements.put(this, newValue);
      myState.set(State.RUNNING);
    }
    ourPendingStatementsAlarm.request();
  }

  /**
   * MySQL connections are checked with isValid and a 20-second timeout, which contacts the server;
   * others only ask isClosed, and any exception counts as not ready.
   */
  private boolean isConnectionReady(@Nullable DatabaseConnection connection) {
    if (connection == null) {
      return false;
    }

    try {
      if (myFamilyId.isMysql()) {
        return connection.getJdbcConnection().isValid(20);
      }
      else {
        return !connection.getJdbcConnection().isClosed();
      }
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Step order matters: auto-commit is made to match the marker before the isolation level and
   * read-only flag are set, and the search path is handled last.
   */
  private void prepareConnection(@NotNull DatabaseConnection connection, boolean setCurrentSchema) throws Exception {
    boolean autoCommit = myTxMarker == AUTO_COMMIT;
    DatabaseMetaData metaData = connection.getMetaData();
    mySupportsSavepoints = metaData != null && metaData.supportsSavepoints();
    if (connection.getAutoCommit() != autoCommit) {
      connection.setAutoCommit(autoCommit);
    }
    setTxIsolation(connection);
    try {
      // The read-only flag is pushed only when the DBMS allows changing it on the fly and, for a
      // non-auto-commit connection, also during a transaction; a refusal is only logged.
      if ((autoCommit || DbImplUtil.supportsReadOnlyChangeDuringTx(myFamilyId.getDbms())) &&
          DbImplUtil.supportsReadOnlyChangeOnTheFly(myFamilyId.getDbms())) {
        connection.setReadOnly(myDataSource.isReadOnly());
      }
    }
    catch (Exception e) {
      LOG.warn(e);
    }
    // Without a remembered path the actual one is loaded from the server; with a path but no
    // request to set it, nothing more is done.
    SearchPath schema = mySearchPath;
    if (!setCurrentSchema || schema == null) {
      if (schema == null) {
        requestSearchPathTransparent(connection);
      }
      return;
    }
    // A remembered path is applied only where the data source supports switching schemas
    // dynamically; the request is passed on only when it is a SchemaSwitchRequest, so only an
    // explicit switch reports its failure as an error.
    if (DbImplUtil.supportsDynamicSchemaSwitching(myDataSource)) {
      Context context = getRequestContextIfAny();
      SchemaSwitchRequest request = tryCast(context != null ? context.request : null, SchemaSwitchRequest.class);
      performSchemaSwitch(connection, schema, request, false);
    }
  }

  /**
   * Applies the owner's isolation level only when the family supports levels, a request is running
   * and its owner is a TxIsolationOwner.
   */
  private void setTxIsolation(@NotNull DatabaseConnection dbConnection) throws SQLException {
    Context context = getRequestContextIfAny();
    if (!TxIsolation.levelsSupported(myFamilyId) || context == null) return;
    TxIsolationOwner owner = tryCast(context.request.owner, TxIsolationOwner.class);
    if (owner != null && shouldChangeIsolation(dbConnection, owner, context)) {
      dbConnection.getJdbcConnection().setTransactionIsolation(owner.getTxIsolation());
    }
  }

  /**
   * Records the isolation the connection actually has after a request into the TxContext, skipped
   * when the driver reports no transaction support; failures are only logged.
   */
  private void storeTxIsolation(@NotNull Context context, @NotNull DatabaseConnection connection) {
    if (!TxIsolation.levelsSupported(myFamilyId)) {
      return;
    }
    Connection jdbcConnection = connection.getJdbcConnection();
    try {
      DatabaseMetaData metaData = connection.getMetaData();
      if (metaData == null || !metaData.supportsTransactions()) return;
      int isolation = jdbcConnection.getTransactionIsolation();
      consumeIfCast(context, TxContext.class, txContext -> txContext.setIsolation(isolation));
    }
    catch (SQLException e) {
      LOG.warn(e);
    }
  }

  /**
   * The level changes only at the start of a transaction (marker AUTO_COMMIT or START_NEW), for a
   * non-default level that the driver supports and that differs from the current one; Sybase skips
   * the support check and any SQLException means no change.
   */
  private boolean shouldChangeIsolation(@NotNull DatabaseConnection connection, @NotNull TxIsolationOwner owner, @NotNull Context context) {
    try {
      DatabaseMetaData data = connection.getMetaData();
      Connection jdbcConnection = connection.getJdbcConnection();
      int ownerIsolation = owner.getTxIsolation();
      return data != null &&
             data.supportsTransactions() &&
             (context.request.txMarker == AUTO_COMMIT || context.request.txMarker == START_NEW) &&
             ownerIsolation != TxIsolation.DEFAULT.getIsolation() &&
             (myFamilyId.isSybase() || data.supportsTransactionIsolationLevel(ownerIsolation)) &&
             jdbcConnection.getTransactionIsolation() != ownerIsolation;
    }
    catch (SQLException e) {
      LOG.warn(e);
      return false;
    }
  }

  /**
   * Runs the statement that switches the search path.
   * Returns {@code false} if there is no such statement or it fails.
   */
  private boolean performSchemaSwitch(@NotNull DatabaseConnection connection,
                                      @NotNull SearchPath searchPath,
                                      @Nullable SchemaSwitchRequest request,
                                      boolean allowReset) throws Exception {
    // Chooses between the dialect's set-path statement and a reset statement; the reset is used
    // only when no set-path SQL exists, a reset is allowed, the target is a DATABASE and the
    // connection point is database-bounded.
    String setSchemaSql = DbImplUtil.getSearchPathSql(searchPath, myDataSource, myDialect);
    String sql;
    if (setSchemaSql != null || !allowReset ||
        searchPath.getCurrent().kind != ObjectKind.DATABASE ||
        !isDatabaseBounded(connection.getConnectionPoint())) {
      sql = setSchemaSql;
    }
    else {
      sql = myDialect.sqlResetSearchPath();
    }
    // No statement means nothing can be switched, which the caller sees as a failed switch.
    if (sql == null) return false;
    // A reference comparison: true only when the reset statement was chosen, in which case the
    // resulting path is read back from the server instead of assumed to be the requested one.
    boolean requestSearchPath = (sql != setSchemaSql);
    boolean explicit = request != null;
    return withStatement(sql, connection, statement -> {
      try {
        statement.execute(sql);
        if (requestSearchPath) {
          requestSearchPath(connection);
        }
        else {
          setSearchPath(searchPath);
        }
        return true;
      }
      catch (SQLException e) {
        printWarnings(statement);
        // An explicit switch request reports the failure as an error; an implicit switch made
        // while preparing or restoring a request only prints a notice.
        if (explicit) {
          getRequestContext().reportException(e, statement);
        }
        else {
          String errorMessage = getErrorMessage(e, myDataSource.getName(), myDataSource.getFamilyId());
          getDataAuditor().print(getRequestContext(), "Failed to switch schema.\n" + errorMessage);
        }
        return false;
      }
    });
  }

  /**
   * Marks the current context silent so the auditor skips its generic completion message for this
   * request.
   */
  private void suppressAudit() {
    MeasuringDataAuditor.SILENT_KEY.set(getRequestContext(), true);
  }

  /**
   * Wraps the source query or table in a SELECT and appends a WHERE condition binding the row's
   * values; returns null when the query cannot be wrapped.
   */
  private @Nullable RowQueryData buildDataForSelect(@NotNull ConditionQueryRequest r) {
    RowQueryData data = r.rowQueryData;
    String sql = data.getSql();
    // Table requests alias the table as "t"; wrapped queries get a free alias, starting from "a",
    // that does not clash with names already in the SQL.
    String alias = r.table == null ? findFreeAlias(getProject(), myDialect.getDbms(), sql, "a") : "t";
    DdlBuilder builder = getConditionRequestQuery(r, alias);
    if (builder == null) {
      return null;
    }

    // The copy starts with the wrapped SELECT text, so the placeholder offsets recorded afterwards
    // count from the start of the full statement.
    OffsetSavingBuilder offsetSavingBuilder = new OffsetSavingBuilder(builder);
    offsetSavingBuilder.space().keyword("WHERE").space();
    List<ColumnQueryData> newData = composeWhereConditionWithParameters(offsetSavingBuilder, data, alias, myDialect);
    return new RowQueryData(newData,
                            offsetSavingBuilder.getOffsets(),
                            data.getRow(),
                            offsetSavingBuilder.getStatement());
  }

  private @Nullable DdlBuilder getConditionRequestQuery(@NotNull ConditionQueryRequest r, @NotNull String alias) {
    if (r.table != null) {
      return DbImplUtil.createSelectAllQuery(r.table, myDialect, myDataSource);
    }
    String sql = r.rowQueryData.getSql();
    return wrapSelectQuery(getProject(), myDialect, sql, alias);
  }

  /**
   * Records the character position of each placeholder as it is written; for a builder holding
   * "DELETE FROM x WHERE id = " the next placeholder is recorded at that text's length.
   */
  private static class OffsetSavingBuilder extends DdlBuilder {
    private final TIntArrayList myOffsets = new TIntArrayList();

    OffsetSavingBuilder(@NotNull DdlBuilder builder) {
      super(new StringBuilder(builder.getStatement()));
      configureFrom(builder);
    }

    @Override
    public @NotNull DdlBuilder placeholder() {
      myOffsets.add(length());
      return super.placeholder();
    }

    public int[] getOffsets() {
      return myOffsets.toNativeArray();
    }

    @Override
    public @NotNull DdlBuilder clear() {
      // Offsets are cleared together with the text so a builder reused for the next row starts
      // again at position 0.
      myOffsets.clear();
      return super.clear();
    }
  }

  /**
   * Builds one DELETE per mutation from the key columns chosen by getWhereClauseColumns; mutations
   * with equal bound values merge into one statement with a higher expected count.
   */
  public @NotNull QueryData buildDataForDelete(@NotNull DeleteRequest r) {
    return mergedQueryData(r.context.getMutations(), mutation -> {
      // Only Db2 gets the table alias "t" here; other families reference the columns unqualified.
      String alias = myFamilyId.isDb2() ? "t" : null;
      OffsetSavingBuilder builder = new OffsetSavingBuilder(DbImplUtil.createBuilderForExec(myDialect));
      List<ColumnQueryData> filtered = getWhereClauseColumns(r.context.getTable(), mutation.getData(), myDialect.getDbms());
      builder.keyword("DELETE").space().keyword("FROM").space().qualifiedRef(r.context.getTable()).space();
      if (alias != null) {
        builder.alias(alias).space();
      }
      builder.keyword("WHERE").space();
      List<ColumnQueryData> whereData = composeWhereConditionWithParameters(builder, filtered, alias, myDialect);
      String sql = builder.getStatement();
      return new RowQueryData(whereData, builder.getOffsets(), mutation.getRow(), sql);
    });
  }

  /**
   * Builds one UPDATE per mutation with the changed columns in SET and the row's key columns in
   * WHERE; the listed families get no alias, all others alias the table as "t".
   */
  public @NotNull QueryData buildDataForUpdate(@NotNull final UpdateRequest r) {
    DatabaseFamilyId familyId = myDataSource.getFamilyId();
    String alias = familyId.isSqlite() || familyId.isPostgres() || familyId.isTransactSql() ||
                   familyId == DatabaseFamilyId.VERTICA || familyId == DatabaseFamilyId.FRONTBASE ? null : "t";
    return mergedQueryData(r.context.getMutations(), mutation -> {
      Row row = mutation.getRow();
      // Key values come from the row through column.getValue(row), so the WHERE clause matches the
      // row as loaded even when its key column is changed in SET.
      List<Column> keyColumns =
        getWhereClauseColumns(r.context.getTable(), assertNotNull(r.context.getColumns()), myDialect.getDbms());
      OffsetSavingBuilder builder = new OffsetSavingBuilder(DbImplUtil.createBuilderForExec(myDialect));
      builder.keyword("UPDATE").space().qualifiedRef(r.context.getTable()).space();
      if (alias != null) {
        builder.alias(alias).space();
      }
      builder.keyword("SET").space();
      boolean first = true;
      List<ColumnQueryData> columnsData = newArrayList();
      for (ColumnQueryData data : mutation.getData()) {
        Column targetColumn = data.getColumn();
        if (!first) {
          builder.symbol(",").space();
        }
        else {
          first = false;
        }
        if (alias != null) {
          builder.alias(alias).symbol(".");
        }
        builder.identifier(targetColumn.name).space().symbol("=").space();
        Object value = data.getObject();
        // A cell holding the reserved DEFAULT value is written as the keyword and binds no
        // parameter, so only the remaining SET columns are added to columnsData.
        if (value == ReservedCellValue.DEFAULT) {
          builder.keyword("DEFAULT");
        }
        else {
          builder.placeholder();
          columnsData.add(data);
        }
      }
      // Marks where WHERE parameters start; for "SET a = ?, b = DEFAULT, c = ?" the two SET
      // parameters take positions 0 and 1 and the key parameters start at 2.
      int escapingIndex = columnsData.size();
      builder.space().keyword("WHERE").space();
      List<ColumnQueryData> keyData =
        ContainerUtil.map(keyColumns, column -> new ColumnQueryData(column, column.getValue(row)));
      List<ColumnQueryData> whereData = composeWhereConditionWithParameters(builder, keyData, alias, myDialect);
      String sql = builder.getStatement();
      columnsData.addAll(whereData);
      return new RowQueryData(columnsData,
                              builder.getOffsets(),
                              mutation.getRow(),
                              sql,
                              escapingIndex);
    });
  }

  /**
   * Each row gets its own INSERT and expects exactly one affected row; unlike updates and deletes,
   * rows are not merged.
   */
  public @NotNull QueryData buildDataForInsert(@NotNull InsertRequest r) {
    DatabaseDialectEx dialect = notNull(guessDatabaseDialect(myDataSource), DatabaseDialects.getGenericDialect());
    List<RowUpdateData> params = newArrayList();
    List<RowMutation> mutations = r.context.getMutations();
    OffsetSavingBuilder builder = new OffsetSavingBuilder(DbImplUtil.createBuilderForExec(dialect));
    for (RowMutation mutation : mutations) {
      List<DelegateDescriptor<ColumnQueryData>> delegateDescriptors = createDescriptors(mutation);
      Condition<DelegateDescriptor<ColumnQueryData>> isDefault = d -> !d.isComputed() && !d.isAutogenerated() && !d.hasDefault();
      List<DelegateDescriptor<ColumnQueryData>> forInsert = ContainerUtil.filter(delegateDescriptors, isDefault);
      List<Consumer<DdlBuilder>> placeholders = getPlaceholdersForInsert(delegateDescriptors, dialect);
      List<String> colNames = getColumnNamesForInsert(delegateDescriptors, dialect);
      dialect.sqlInsertInto(builder, r.context.getTable(), colNames, placeholders);
      String sql = builder.getStatement();
      int[] offsets = builder.getOffsets();
      int size = forInsert.size();
      List<ColumnQueryData> delegates = ContainerUtil.map(forInsert, DelegateDescriptor::getDelegate);
      RowQueryData qData = new RowQueryData(delegates,
                                            offsets,
                                            mutation.getRow(),
                                            sql,
                                            size);
      params.add(new RowUpdateData(qData, 1));
      // The builder is reused, so clearing it resets both the text and the recorded offsets before
      // the next row.
      builder.clear();
    }
    return new QueryData(params);
  }

  private static @NotNull List<DelegateDescriptor<ColumnQueryData>> createDescriptors(@NotNull RowMutation mutation) {
    Row row = mutation.getRow();
    return from(mutation.getData())
      .map(data -> {
        Column column = data.getColumn();
        Object value = column.getValue(row);
        boolean autogenerated = value == ReservedCellValue.GENERATED;
        boolean isDefault = value == ReservedCellValue.DEFAULT;
        boolean isComputed = value == ReservedCellValue.COMPUTED;
        return new DelegateDescriptor<>(data, autogenerated, isDefault, isComputed);
      })
      .toList();
  }

  /**
   * Runs all statements in one UpdateOperation and prints the connection's warnings even if the
   * operation throws.
   */
  public void executeUpdateStatement(@NotNull DataRequest request, @NotNull List<QueryData> infos) {
    submitRequest(request, () -> {
      DatabaseConnection connection = getConnection();
      if (connection == null) return false;
      try {
        return new UpdateOperation(infos, isTransactionStarted()).perform(connection);
      }
      finally {
        printWarnings(connection);
      }
    });
  }

  /**
   * Condition queries become prepared statements with bound key values; all others run as plain
   * statements, scrollable when the offset is beyond the first row.
   */
  private @Nullable StatementHolder<?> createStatementHolder(@NotNull QueryRequest r) {
    if (r instanceof ConditionQueryRequest) {
      RowQueryData data = buildDataForSelect((ConditionQueryRequest)r);
      return data == null ? null : new PreparedStatementHolder(data);
    }
    else {
      return new RegularStatementHolder(r.query, r, willScrollResultSet(r.constraints));
    }
  }

  private void completeStatement(PreparedStatement statement, RowQueryData rowInfo, int escapeIdx) throws Exception {
    int idx = 0;
    for (ColumnQueryData updateData : rowInfo) {
      Object object = updateData.getObject();
      // The comparison uses the 0-based position before the increment while the index passed is
      // 1-based: with escapeIdx 2 the third parameter is compared as position 2 (a WHERE
      // parameter) and bound at index 3.
      DbImplUtil.setStatementParameter(castToRemoteNotNull(statement, RemotePreparedStatement.class), updateData, object, myDialect.getDbms(), idx++ >= escapeIdx, idx);
    }
  }

  /**
   * Collects messages from the whole cause chain into one text and trims surrounding whitespace.
   */
  public static @NotNull String getErrorMessage(Throwable th, final String sourceName, final DatabaseFamilyId familyId) {
    StringBuilder sb = new StringBuilder();
    return appendErrorMessage(sb, th, sourceName, familyId).toString().trim();
  }

  public static <T extends AutoValueDescriptor> @NotNull List<String> getColumnNamesForInsert(
    @NotNull Collection<T> descriptors,
    @NotNull DatabaseDialectEx dialect
  ) {
    return shouldParticipateInInsert(descriptors, dialect)
      .map(ColumnDescriptor::getName)
      .toList();
  }

  public static <T extends AutoValueDescriptor> @NotNull List<Consumer<DdlBuilder>> getPlaceholdersForInsert(
    @NotNull Collection<T> descriptors,
    @NotNull DatabaseDialectEx dialect
  ) {
    return shouldParticipateInInsert(descriptors, dialect)
      .map(d -> d.isAutogenerated() || d.hasDefault()
                ? (Consumer<DdlBuilder>)builder -> builder.plain("DEFAULT")
                : (Consumer<DdlBuilder>)builder -> builder.placeholder()
      )
      .toList();
  }

  private static <T extends AutoValueDescriptor> @NotNull JBIterable<T> shouldParticipateInInsert(@NotNull Collection<T> descriptors,
                                                                                                  @NotNull DatabaseDialectEx dialect) {
    return from(descriptors).filter(d -> !d.isComputed() && (!d.isAutogenerated() || dialect.supportsInsertDefaultIntoAutoVal()) &&
                                        (!d.hasDefault() || !dialect.getFamilyId().isSqlite()));
  }

  /**
   * Counts equal rows under QUERY_DATA_HASHING_STRATEGY: three deletes with identical key values
   * yield one statement with expected update count 3; the output order follows the hash map, not
   * the input.
   */
  private static @NotNull QueryData mergedQueryData(@NotNull List<RowMutation> mutations,
                                                    @NotNull Function<RowMutation, RowQueryData> converter) {
    TObjectIntHashMap<RowQueryData> map = new TObjectIntHashMap<>(QUERY_DATA_HASHING_STRATEGY);
    for (RowMutation mutation : mutations) {
      RowQueryData qData = converter.fun(mutation);
      if (!map.increment(qData)) map.put(qData, 1);
    }
    return new QueryData(Arrays.stream(map.keys())
      .map(o -> new RowUpdateData((RowQueryData)o, map.get((RowQueryData)o)))
      .collect(Collectors.toList()));
  }

  private static StringBuilder appendErrorMessage(@NotNull StringBuilder sb,
                                                  @NotNull Throwable e,
                                                  @NotNull String processName,
                                                  @NotNull DatabaseFamilyId familyId) {
    // The root cause picks the branch below, while a wrapping SQLException's own message is added
    // first; indexOf checks keep a message from appearing twice.
    Throwable t = ExceptionUtil.getRootCause(e);

    // always prefer SQLException message
    if (e != t && e instanceof SQLException) {
      String message = JdbcUtil.getMessage(e);
      if (indexOf(sb, message) == -1) {
        sb.append(JdbcUtil.getMessagePrefix(e)).append(message).append("\n");
      }
    }
    if (t instanceof UnsupportedOperationException) {
      sb.append(JdbcUtil.getMessage(t));
    }
    else if (t instanceof SQLException) {
      String message = JdbcUtil.getMessage(t);
      if (indexOf(sb, message) == -1) {
        sb.append(JdbcUtil.getMessagePrefix(t)).append(message);
      }

      getUserStackTrace(t, LOG);

      // more reasonable error message
      if (contains(sb, "ORA-12705:")) {
        // When the collected text contains that Oracle error code, a localized hint naming the
        // process is appended.
        sb.append("\n").append(message("error.message.ora.nls", processName));
      }

      // Chained SQL exceptions are appended recursively on new lines, skipping a chain that points
      // back to itself.
      SQLException next = ((SQLException)t).getNextException();
      if (next != null && next != t) {
        appendErrorMessage(sb.append("\n"), next, processName, familyId);
      }
    }
    else if (t instanceof RemoteException) {
      // this one is a protocol-level error, no stack trace please
      sb.append(t.toString());
      getUserStackTrace(t, LOG);
    }
    else if (t instanceof EOFException && e instanceof RemoteException) {
      // better message
      sb.append(processName).append(": process exited");
    }
    else if (t instanceof FileNotFoundException && isRedshiftDriverFailure(t)) {
      // Chosen only when the FileNotFoundException was thrown from Redshift JDBC driver classes,
      // as isRedshiftDriverFailure checks.
      sb.append(message("error.message.redshift.file.not.found"));
    }
    else if (t instanceof IOException) {
      // this one is also a protocol-level error, no stack trace please
      sb.append(t.toString());
    }
    else if (t instanceof ExecutionException) {
      sb.append(JdbcUtil.getMessage(t));
    }
    else if (t instanceof SuppressUserStackTrace) {
      sb.append(JdbcUtil.getMessage(t));
      getUserStackTrace(t, LOG);
    }
    else if (t instanceof UnsafeUpdateRolledBackException) {
      sb.append(t.getMessage());
    }
    else if (t instanceof OutOfMemoryError) {
      // Memory exhaustion gets a localized message naming the process and is logged at info level
      // instead of printing a stack trace.
      sb.append(message("error.message.remote.oomerror", processName));
      LOG.info(t);
    }
    else if (t instanceof RuntimeException && familyId.isDerby() && sb.length() > 0) {
      // for Derby keep only the message collected so far
      getUserStackTrace(t, LOG);
    }
    else {
      sb.append(getUserStackTrace(t, LOG));
    }

    return sb;
  }

  /**
   * Searches the exception's stack frames for a class name containing the Redshift JDBC package.
   */
  private static boolean isRedshiftDriverFailure(@NotNull Throwable t) {
    return find(t.getStackTrace(), element -> contains(element.getClassName(), "com.amazon.redshift.jdbc")) != null;
  }

  /**
   * Streams one result set to the consumer; rowCount[0] returns the number of rows delivered, and
   * a negative start means the last -start rows.
   */
  private void printResultSet(@NotNull ResultSet resultSet,
                              int resultSetIndex,
                              int start,
                              int pageSize,
                              int chunkSize,
                              int[] rowCount) throws Exception {
    checkCanceled();
    DataRequest request = getRequestContext().request;
    DataConsumer handler = getDataConsumer();
    // An isolated query request consumes its own rows instead of the engine's shared consumer.
    if (request instanceof DataRequest.IsolatedQueryRequest) {
      handler = (DataConsumer)request;
    }
    // For a last-page request all rows are read with no page limit and LastPageHandler keeps only
    // the tail, holding max(pageSize, -start) rows.
    if (start < 0) {
      handler = new LastPageHandler(handler, start, pageSize);
      pageSize = -1;
    }
    RemoteResultSet remoteResultSet = castToRemoteNotNull(resultSet, RemoteResultSet.class);
    Column[] columnsDescr = getColumnDescriptors(resultSet, myDialect);
    handler.setColumns(getRequestContext(), resultSetIndex, columnsDescr, Math.max(1, start));
    rowCount[0] = 0;
    int rowNum = 0;
    boolean hasNext = true;
    List<Row> rows = newArrayListWithCapacity(chunkSize);
    try {
      // Positions the result set before the requested start row and returns the number used for
      // the first delivered row.
      rowNum = remoteResultSet.scrollToPosition(0, start - 1);
      // Raw queries fetch and deliver one row at a time in raw form, stopping when the page is
      // full or the result set is exhausted.
      if (request instanceof RawQueryRequest) {
        List<Object[]> rowObjects;
        while (!(rowObjects = getObjects(resultSet, myDialect, this, -1, 1, true)).isEmpty()) {
          checkCanceled();
          Row row = Row.create(rowNum++, getFirstItem(rowObjects));
          handler.addRows(getRequestContext(), Collections.singletonList(row));
          rowCount[0] += 1;
          if (!isPageSizeUnlimited(pageSize) && rowCount[0] >= pageSize) break;
        }
        hasNext = !rowObjects.isEmpty() && resultSet.next();
        printWarnings(resultSet);
        return;
      }
      int maxLobLength = DatabaseSettings.getSettings().getMaxLobLength();
      while (hasNext) {
        checkCanceled();
        // Each round loads a full chunk unless the page is nearly full: with pageSize 10,
        // chunkSize 100 and 0 rows loaded it asks for 10, and the next round asks for 0 and stops.
        int rowsToLoad = isPageSizeUnlimited(pageSize) ? chunkSize : Math.min(chunkSize, pageSize - rowCount[0]);
        if (rowsToLoad == 0) break;
        List<Object[]> data = getObjects(resultSet, myDialect, this, maxLobLength, rowsToLoad);
        printWarnings(resultSet);
        // A chunk shorter than requested means the result set is exhausted.
        hasNext = data.size() == rowsToLoad;
        rowCount[0] += data.size();
        for (Object[] rowData : data) {
          rows.add(Row.create(rowNum++, rowData));
          if (rows.size() == chunkSize) {
            handler.addRows(getRequestContext(), rows);
            rows = new ArrayList<>(chunkSize);
          }
        }
      }
      // When the page filled without exhausting the data, one more row is probed so the consumer
      // can learn that more rows exist.
      if (hasNext) {
        hasNext = remoteResultSet.next();
      }
    }
    finally {
      if (!rows.isEmpty()) {
        handler.addRows(getRequestContext(), rows);
      }
      // For the last page the count reported is the number of rows left in the buffer, not the
      // number read.
      if (start < 0) {
        rowCount[0] = ((LastPageHandler)handler).getRowCount();
      }
      try {
        // When rows remain after the page, the total passed to afterLastRowAdded is one more than
        // the last delivered row number.
        if (hasNext && rowCount[0] != 0) {
          rowNum++;
        }
      }
      finally {
        handler.afterLastRowAdded(getRequestContext(), rowNum);
      }
    }
  }

  public static @NotNull List<Object[]> getObjects(@NotNull ResultSet resultSet,
                                                   @NotNull DatabaseDialect dialect,
                                                   @NotNull Object requestor,
                                                   int maxLobLength,
                                                   int rowsToLoad) throws Exception {
    return getObjects(resultSet, dialect, requestor, maxLobLength, rowsToLoad, false);
  }

  /**
   * Fetches up to rowsToLoad rows in one remote call, with LOB values capped at maxLobLength (-1
   * in raw mode) and remote failures handled for the given requestor.
   */
  public static @NotNull List<Object[]> getObjects(@NotNull ResultSet resultSet,
                                                   @NotNull DatabaseDialect dialect,
                                                   @NotNull Object requestor,
                                                   int maxLobLength,
                                                   int rowsToLoad,
                                                   boolean raw) throws Exception {
    RemoteResultSet remoteResultSet = castToRemoteNotNull(resultSet, RemoteResultSet.class);
    DataRetrievingOptions options = new DataRetrievingOptions(rowsToLoad, maxLobLength, raw);
    return handleRemoteResult(remoteResultSet.getObjects(options), List.class, requestor);
  }

  /**
   * Builds one Column per result column, numbered from 0, where each metadata getter that throws
   * leaves its default: null names, Types.OTHER, precision and scale -1.
   */
  public static Column[] getColumnDescriptors(@NotNull ResultSet resultSet, @NotNull DatabaseDialect dialect)
    throws SQLException {
    ResultSetMetaData metaData = resultSet.getMetaData();
    int count = metaData.getColumnCount();
    Column[] columnsDescr = new Column[count];
    int columnNum = 0;
    for (int i = 1; i <= count; i++) {
      String name = null;
      try {
        name = metaData.getColumnLabel(i);
      }
      catch (Exception ignored) {
      }

      String typeName = null;
      try {
        typeName = metaData.getColumnTypeName(i);
      }
      catch (Exception ignored) {
      }

      int type = Types.OTHER;
      try {
        type = metaData.getColumnType(i);
      }
      catch (Exception ignored) {
      }

      String clazz = null;
      try {
        clazz = metaData.getColumnClassName(i);
      }
      catch (Exception ignored) {
      }

      String catalog = null;
      try {
        catalog = metaData.getCatalogName(i);
      }
      catch (Exception ignored) {
      }

      String schema = null;
      try {
        schema = metaData.getSchemaName(i);
      }
      catch (Exception ignored) {
      }

      String table = null;
      try {
        table = metaData.getTableName(i);
      }
      catch (Exception ignored) {
      }

      int precision = -1;
      try {
        precision = metaData.getPrecision(i);
      }
      catch (Exception ignored) {
      }

      int scale = -1;
      try {
        scale = metaData.getScale(i);
      }
      catch (Exception ignored) {
      }

      // The JDBC type reported by the driver is corrected by the DBMS-specific helper using the
      // type and class names.
      type = ((JdbcHelperImpl)DbImplUtil.getJdbcHelper(dialect.getDbms())).fixJdbcType(typeName, clazz, type);
      // SQLite columns get an empty catalog, and Db2 schema names lose their trailing spaces.
      if (dialect.getFamilyId().isSqlite()) {
        catalog = "";
      }
      else if (dialect.getFamilyId().isDb2()) {
        schema = schema == null ? null : trimTrailing(schema);
      }
      columnsDescr[i - 1] = new Column(columnNum++, name, type, typeName, clazz, precision, scale, catalog, schema, table);
    }
    return columnsDescr;
  }

  /**
   * Called between rows and result sets, so a cancellation made while streaming takes effect at
   * the next check.
   */
  private void checkCanceled() {
    if (myState.get() == State.CANCELED) {
      throw new ProcessCanceledException();
    }
  }

  /**
   * Allows only one open statement per engine; a scrollable statement is tried only when the
   * request needs it and the registry flag is on, otherwise or on failure a plain statement is
   * created.
   */
  private @NotNull Statement openStatement(@NotNull DatabaseConnection connection,
                                           boolean withScrollableResultSet) throws Exception {
    if (ourPendingStatements.get(this) != null) {
      throw new AssertionError();
    }
    boolean scrollableSet = withScrollableResultSet && Registry.is("database.scrollable.result.sets");
    Statement statement = scrollableSet ? openStatementWithScrollableResultSetType(connection) : null;
    Statement resultStatement = statement != null ? statement : connection.createStatement();
    changeCurrentStatement(resultStatement);
    return resultStatement;
  }

  /**
   * Db2 never gets a scrollable statement; for other families one is created only if the driver
   * reports TYPE_SCROLL_INSENSITIVE support, and any failure is logged and yields null.
   */
  private @Nullable Statement openStatementWithScrollableResultSetType(@NotNull DatabaseConnection connection) {
    try {
      if (myFamilyId.isDb2()) {
        return null;
      }
      DatabaseMetaData metaData = connection.getMetaData();
      if (metaData != null && metaData.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE)) {
        return connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      }
    }
    catch (Exception e) {
      LOG.warn("Failed to create a statement with a scrollable result set type", e);
    }
    return null;
  }

  /**
   * Registers the prepared statement as the engine's running statement before it is used.
   */
  private @NotNull PreparedStatement openPreparedStatement(@NotNull DatabaseConnection connection,
                                                           @NotNull String sql) throws Exception {
    if (ourPendingStatements.get(this) != null) {
      throw new AssertionError();
    }
    PreparedStatement statement = connection.prepareStatement(sql);
    changeCurrentStatement(statement);
    return statement;
  }

  @Override
  protected void releaseConnection() {
    if (myConnection == null) {
      return;
    }
    boolean inTran = myTxMarker.getOwner() != null;
    try {
      try (GuardedRef<DatabaseConnection> connection = myConnection) {
        myConnection = null;
        if (!connection.get().getAutoCommit()) {
          connection.get().rollback();
        }
        MyContext requestContext = tryCast(getRequestContextIfAny(), MyContext.class);
        if (requestContext != null) {
          // An open transaction that this request did not start ends with the disconnect, so the
          // auditor is told it was rolled back.
          if (inTran && !isTransactionStarted()) {
            getDataAuditor().txCompleted(requestContext, false);
            printAllWarnings();
          }
          getDataAuditor().print(requestContext, "Disconnected");
        }
      }
    }
    catch (Exception ignored) {
    }
  }

  /**
   * True only while the current context is this engine's own and its request opened the
   * transaction.
   */
  private boolean isTransactionStarted() {
    DataRequest.Context context = getRequestContextIfAny();
    return context instanceof MyContext && ((MyContext)context).startedTransaction;
  }

  @Override
  protected void onRequestStarted(@NotNull Context context) throws Exception {
    try {
      changeSearchPathIfNeeded(context, true);
    }
    finally {
      super.onRequestStarted(context);
    }
  }

  @Override
  protected void onRequestFinished(@NotNull Context context) throws Exception {
    try {
      try {
        changeSearchPathIfNeeded(context, false);
      }
      finally {
        DatabaseConnection connection = getCurrentConnection();
        if (connection != null) storeTxIsolation(context, connection);
      }
    }
    finally {
      super.onRequestFinished(context);
    }
  }

  /**
   * On start switches to the request's path, on finish back to the path saved in the context;
   * nothing happens without a request path, at finish without a saved path, or when both are
   * equal.
   */
  private void changeSearchPathIfNeeded(@NotNull Context context, boolean requestStarted) throws Exception {
    DataRequest request = context.request;
    SearchPath requestPath = request.path;
    MyContext myContext = (MyContext)context;
    SearchPath persistentPath = myContext.startPath;
    if (requestPath == null || (persistentPath == null && !requestStarted)) {
      return;
    }
    if (Comparing.equal(requestPath, persistentPath)) {
      return;
    }
    DatabaseConnection connection = getCurrentConnection();
    // Without a connection the path is only remembered, for use when the next connection is
    // created.
    if (connection == null) {
      setSearchPath(requestStarted ? requestPath : persistentPath);
      return;
    }
    // At request start a switch that would need a reconnect while another owner's transaction is
    // open fails the request instead of dropping that transaction.
    if (requestStarted && !canSwitchSchemaForRequest(myContext, requestPath)) {
      reportError(context, "Can't execute request in context of: " + requestPath);
    }
    performSchemaSwitch(connection, requestStarted ? requestPath : persistentPath, null, false);
  }

  /**
   * Opens a plain, non-scrollable statement and runs the callback with it as a raw SQL statement.
   */
  private boolean withStatement(@NotNull String sql,
                                @NotNull DatabaseConnection connection,
                                @NotNull ThrowableNotNullFunction<Statement, Boolean, Exception> runnable) throws Exception {
    return withStatement(new RawStatementContext(sql), openStatement(connection, false), runnable);
  }

  /**
   * Sets the statement context and notifies the auditor around the callback; StatementRef closes
   * and unregisters the statement even if the callback throws.
   */
  private <T extends Statement> boolean withStatement(@NotNull StatementContext statementContext,
                                                      @NotNull T statement,
                                                      @NotNull ThrowableNotNullFunction<T, Boolean, Exception> runnable) throws Exception {
    Context context = getRequestContext();
    context.statementContext.set(statementContext);
    getDataAuditor().beforeStatement(context);
    try (GuardedRef<T> statementRef = new StatementRef<>(statement)) {
      return runnable.fun(statementRef.get());
    }
    finally {
      getDataAuditor().afterStatement(context);
      context.statementContext.set(null);
    }
  }

  /**
   * Allowed when no reconnect is needed, when this request started the transaction, or when no
   * transaction owner exists.
   */
  private boolean canSwitchSchemaForRequest(@NotNull MyContext context, @NotNull SearchPath path) {
    return !willReconnect(path.getCurrent()) ||
           context.startedTransaction ||
           myTxMarker.getOwner() == null;
  }

  /**
   * With no known namespace the target is checked against the connection point, or the data source
   * if none; otherwise against the data source and the current namespace.
   */
  private boolean willReconnect(@NotNull ObjectPath needed) {
    ObjectPath current = getCurrentNamespace();
    DatabaseConnection connection = getCurrentConnection();
    return current == null ?
           outOfBounds(connection == null ? myDataSource : connection.getConnectionPoint(), needed) :
           outOfBounds(myDataSource, current, needed);
  }


  /**
   * Turns auto-commit off for the duration of the operation so all its statements succeed or fail
   * together, restoring it afterwards.
   */
  private abstract static class TransactionOperation extends PotentiallyAtomicOperation {
    private boolean myAuto;

    TransactionOperation(boolean transactionStarted) {
      super(transactionStarted);
    }

    @Override
    public boolean perform(@NotNull DatabaseConnection connection) throws Exception {
      myAuto = connection.getAutoCommit();
      if (myAuto) {
        connection.setAutoCommit(false);
      }
      try {
        return super.perform(connection);
      }
      finally {
        if (myAuto) {
          connection.setAutoCommit(true);
        }
      }
    }

    @Override
    protected @NotNull AtomicHelper createHelper(@NotNull DatabaseConnection connection) {
      // myAuto is set in perform before super.perform calls this, so an originally auto-committing
      // connection commits or rolls back the whole batch, while one already in a transaction rolls
      // back only to a savepoint.
      return myAuto
             ? new CommitOrRollback(connection)
             : new RollbackToSavepoint(connection);
    }
  }

  /**
   * Runs work that should leave no trace: atomic reports failure whenever the helper can undo, so
   * free(false) rolls the work back.
   */
  private abstract static class PotentiallyTransparentOperation extends PotentiallyAtomicOperation {
    PotentiallyTransparentOperation(boolean transactionStarted) {
      super(transactionStarted);
    }

    @Override
    final boolean atomic(@NotNull DatabaseConnection connection, boolean isAtomic) throws Exception {
      return transparent(connection) && !isAtomic;
    }

    abstract boolean transparent(@NotNull DatabaseConnection connection) throws Exception;
  }

  /**
   * Creates a helper, runs atomic with the helper's availability, and passes the result to free so
   * the helper can commit or undo.
   */
  private abstract static class PotentiallyAtomicOperation implements Operation {
    private final boolean myTransactionStarted;

    PotentiallyAtomicOperation(boolean transactionStarted) {
      myTransactionStarted = transactionStarted;
    }

    @Override
    public boolean perform(@NotNull DatabaseConnection connection) throws Exception {
      AtomicHelper helper = createHelper(connection);
      boolean result = false;
      try {
        result = atomic(connection, helper.isAvailable());
        return result;
      }
      finally {
        helper.free(result);
      }
    }

    abstract boolean atomic(@NotNull DatabaseConnection connection, boolean isAtomic) throws Exception;

    protected @NotNull AtomicHelper createHelper(@NotNull DatabaseConnection connection) throws SQLException {
      // Auto-commit needs no undo; if the request started the transaction a full rollback is used,
      // otherwise a savepoint protects the enclosing transaction.
      return connection.getAutoCommit() ? new Inactive() : myTransactionStarted ? new Rollback(connection) : new RollbackToSavepoint(connection);
    }

    /**
     * Used for auto-commit connections, where each statement is committed on its own and nothing
     * is left to undo.
     */
    static class Inactive implements AtomicHelper {
      @Override
      public void free(boolean success) {
      }

      @Override
      public boolean isAvailable() {
        return true;
      }
    }

    /**
     * Rolls back the whole transaction on failure and leaves it open on success.
     */
    static class Rollback implements AtomicHelper {
      private final DatabaseConnection myConnection;

      Rollback(@NotNull DatabaseConnection connection) {
        myConnection = connection;
      }

      @Override
      public void free(boolean success) throws SQLException {
        if (!success) {
          myConnection.rollback();
        }
      }

      @Override
      public boolean isAvailable() {
        return true;
      }
    }

    /**
     * Ends the transaction either way: commit on success, rollback on failure.
     */
    static class CommitOrRollback implements AtomicHelper {
      private final DatabaseConnection myConnection;

      CommitOrRollback(@NotNull DatabaseConnection connection) {
        myConnection = connection;
      }

      @Override
      public void free(boolean success) throws SQLException {
        if (success) {
          myConnection.commit();
        }
        else {
          myConnection.rollback();
        }
      }

      @Override
      public boolean isAvailable() {
        return true;
      }
    }

    /**
     * The savepoint is taken in the constructor, so it marks the point before the operation runs;
     * isAvailable is false when the driver cannot create one.
     */
    static class RollbackToSavepoint implements AtomicHelper {
      private final Savepoint mySavepoint;
      private final DatabaseConnection myGuardedConnection;

      RollbackToSavepoint(@NotNull DatabaseConnection connection) {
        myGuardedConnection = connection;
        mySavepoint = createSavepoint();
      }

      @Override
      public boolean isAvailable() {
        return mySavepoint != null;
      }

      @Override
      public void free(boolean success) throws SQLException {
        // Without a savepoint nothing can be undone; otherwise a failure rolls back to it, and the
        // savepoint is released in every case, with errors from the release ignored.
        if (mySavepoint == null) return;
        try {
          if (!success) {
            myGuardedConnection.rollback(mySavepoint);
          }
        }
        catch (SQLException e) {
          throw new SQLException(message("message.text.error.failed.to.rollback.to.a.savepoint"), e);
        }
        finally {
          JdbcNativeUtil.performSafe(() -> myGuardedConnection.releaseSavepoint(mySavepoint));
        }
      }

      private @Nullable Savepoint createSavepoint() {
        try {
          DatabaseMetaData metaData = myGuardedConnection.getMetaData();
          return metaData != null && metaData.supportsSavepoints() ? myGuardedConnection.setSavepoint() : null;
        }
        catch (Exception e) {
          LOG.info("Exception while setting an unnamed savepoint", e);
          return null;
        }
      }
    }

    interface AtomicHelper {
      void free(boolean success) throws SQLException;

      boolean isAvailable();
    }
  }

  private interface Operation {
    boolean perform(@NotNull DatabaseConnection connection) throws Exception;
  }

  /**
   * Runs one query with its statement holder; Redshift connections and requests that opened the
   * transaction roll back the whole transaction instead of using a savepoint when not in
   * auto-commit mode.
   */
  private class QueryExecutionOperation<T extends Statement> extends PotentiallyAtomicOperation {
    private final StatementHolder<T> myHolder;
    private final QueryRequest myRequest;
    private boolean mySearchPathRequested;

    public QueryExecutionOperation(@NotNull StatementHolder<T> holder, @NotNull QueryRequest request) {
      super(myFamilyId.isRedshift() || isTransactionStarted());
      myHolder = holder;
      myRequest = request;
    }

    @Override
    protected @NotNull AtomicHelper createHelper(@NotNull DatabaseConnection connection) throws SQLException {
      // Wrapped so an error during automatic rollback is swallowed instead of replacing the
      // query's own error.
      return new SilentHelper(super.createHelper(connection));
    }

    @Override
    boolean atomic(@NotNull DatabaseConnection connection, boolean isAtomic) throws Exception {
      return withStatement(myHolder.getStatementContext(), myHolder.create(connection), statement -> {
        // A read-only MySQL connection is made writable for the execution and set back to
        // read-only afterwards.
        boolean suppressReadOnly = myFamilyId == DatabaseFamilyId.MYSQL && connection.isReadOnly();
        try {
          if (suppressReadOnly) {
            connection.setReadOnly(false);
          }
          return execute(connection, statement);
        }
        catch (Throwable e) {
          // Reporting and returning false rather than throwing lets the helper roll back the
          // failed query while the error reaches the user once.
          getRequestContext().reportException(e, myHolder.getSql());
          return false;
        }
        finally {
          if (suppressReadOnly) {
            connection.setReadOnly(true);
          }
          // After a console request marked as an execution stopper the search path is reloaded
          // unless this execution already did so.
          if (!mySearchPathRequested && myRequest instanceof ConsoleDataRequest && ((ConsoleDataRequest)myRequest).isExecutionStopper()) {
            requestSearchPath(connection);
          }
          printWarnings(connection);
        }
      });
    }

    private boolean execute(@NotNull DatabaseConnection connection, @NotNull T statement) throws Exception {
      String queryText = myHolder.getSql();
      requestWriteAccess(queryText);
      Constraints constraints = myRequest.constraints;
      int maxRows = -1;
      // For table-producing queries the row limit is offset + limit + 1, for example offset 0 and
      // limit 500 gives 501, and the search path is read from the server.
      Object type = getQueryType(queryText, myRequest);
      if (type instanceof SqlTableType) {
        if (constraints.offset >= 0 && !isPageSizeUnlimited(constraints.limit)) {
          maxRows = constraints.offset + constraints.limit + 1; // one row is for extra checkings
          statement.setMaxRows(maxRows);
        }
        requestSearchPath(connection);
        mySearchPathRequested = true;
      }
      // use prefetch limited by page size
      int maxAllowedChunkSize = maxRows < 0 ? Integer.MAX_VALUE : maxRows;
      int defaultPrefetchSize = DatabaseSettings.getSettings().getPrefetchSize();
      // With limit 500 and prefetch 100: max(50, 100) = 100, capped by 501, gives 100; a
      // non-positive prefetch setting counts as 100.
      int chunkSize = Math.min(maxAllowedChunkSize, Math.max(constraints.limit / 10, defaultPrefetchSize <= 0 ? 100 : defaultPrefetchSize));
      configurePreFetchSize(statement, chunkSize);

      try {
        boolean resultSetHere = myHolder.execute(statement);
        ResultSet resultSet = myHolder.getResultSet();
        int updateCount = getUpdateCountSafe(statement);

        int resultSetIndex = 0;
        int maxResultSetIndex = Registry.intValue("database.result.set.limit");
        // Walks every result the statement produces, following JDBC's getMoreResults protocol,
        // until neither a result set nor an update count (other than -1) remains.
        do {
          checkCanceled();
          // If the holder did not already fetch the result set, it is taken from the statement.
          if ((updateCount == -1 || resultSetHere) && resultSet == null) {
            resultSet = statement.getResultSet();
          }
          // process result
          if (resultSet != null) {
            resultSetIndex++;
            // A resultSetNumber of 0 or less delivers every result set; a positive value delivers
            // only that one, counting from 1.
            if (myRequest.constraints.resultSetNumber <= 0 || myRequest.constraints.resultSetNumber == resultSetIndex) {
              if (resultSetIndex <= maxResultSetIndex) {
                checkCanceled();
                int[] rowCount = new int[]{0};
                try {
                  getDataAuditor().fetchStarted(getRequestContext(), resultSetIndex);
                  printResultSet(resultSet, resultSetIndex, constraints.offset, constraints.limit, chunkSize, rowCount);
                }
                finally {
                  getDataAuditor().fetchFinished(getRequestContext(), resultSetIndex, rowCount[0]);
                  printWarnings(resultSet);
                }
              }
              else if (resultSetIndex == maxResultSetIndex + 1) {
                // Reported once, on the first result set past the limit; later ones are only
                // counted for the warning below.
                getDataAuditor().error(getRequestContext(), "The maximum number of result sets per query is reached (" + maxResultSetIndex + ").", null);
              }
            }
          }
          else {
            getDataAuditor().updateCountReceived(getRequestContext(), updateCount);
          }
          // check for more results
          resultSet = null;
          resultSetHere = statement.getMoreResults();
          updateCount = getUpdateCountSafe(statement);
        }
        while (resultSetHere || updateCount != -1);
        printWarnings(statement);
        // After the loop the user learns how many result sets were produced and how many were
        // shown.
        if (resultSetIndex > maxResultSetIndex) {
          getDataAuditor().warn(getRequestContext(), "The query yielded " + resultSetIndex + " result sets," +
                                                     " only " + maxResultSetIndex + " were retrieved.");
        }
      }
      catch (Exception e) {
        printWarnings(statement);
        throw e;
      }
      return true;
    }

    private void requestWriteAccess(@NotNull String sql) throws EngineWarningException {
      // Forced console requests skip the check; otherwise a denied access aborts the query with an
      // EngineWarningException carrying the token's messages.
      if (myRequest instanceof ConsoleDataRequest && ((ConsoleDataRequest)myRequest).force) return;
      DatabaseAccessController.Token token = myDatabaseAccessController.requestAccess(sql);
      if (!token.success) throw new EngineWarningException(token.message, token.logMessage);
    }

    private class SilentHelper implements AtomicHelper {
      private final AtomicHelper myDelegate;

      SilentHelper(@NotNull AtomicHelper delegate) {
        myDelegate = delegate;
      }

      @Override
      public void free(boolean success) {
        // suppress exceptions during auto-rollback
        JdbcNativeUtil.performSafe(() -> myDelegate.free(success));
      }

      @Override
      public boolean isAvailable() {
        return myDelegate.isAvailable();
      }
    }
  }

  /**
   * Runs every QueryData in order and stops at the first failure, leaving commit or rollback to
   * the transaction helper.
   */
  private class UpdateOperation extends TransactionOperation {
    private final List<QueryData> myQueryData;
    private final UnexpectedUpdatesGuard myGuard;

    UpdateOperation(@NotNull List<QueryData> queryData,
                    boolean transactionStarted) {
      super(transactionStarted);
      myQueryData = queryData;
      myGuard = new UnexpectedUpdatesGuard();
    }

    @Override
    boolean atomic(@NotNull DatabaseConnection connection, boolean isAtomic) {
      for (QueryData data : myQueryData) {
        if (!executeUpdateStatementAndGetUpdateCounts(connection, data, isAtomic)) {
          return false;
        }
      }
      return true;
    }

    private boolean executeUpdateStatementAndGetUpdateCounts(@NotNull DatabaseConnection connection,
                                                             @NotNull QueryData data,
                                                             boolean isAtomic) {
      try {
        for (RowUpdateData rowInfo : data) {
          RowQueryData qData = rowInfo.getQueryData();
          String sql = qData.getSql();
          int escapeIdx = qData.getEscapingIndex();
          StatementContext context = new PreparedStatementContext(qData, myDialect);
          // Each row opens, binds and executes its own prepared statement, which withStatement
          // closes before the next one opens.
          boolean result = withStatement(context, openPreparedStatement(connection, sql), statement -> {
            completeStatement(statement, qData, escapeIdx);
            int count = statement.executeUpdate();
            getDataAuditor().updateCountReceived(getRequestContext(), count);
            // A count mismatch makes the operation fail, so the helper rolls the batch back.
            return myGuard.updateSuccessful(count, rowInfo.getUpdateCount(), isAtomic);
          });
          if (!result) return false;
        }
      }
      catch (Exception e) {
        // Any exception is reported and turns into false, so the helper undoes the earlier
        // statements.
        getRequestContext().reportException(e, null);
        return false;
      }

      return true;
    }

    private class UnexpectedUpdatesGuard {
      public boolean updateSuccessful(int actual, int expected, boolean atomic) {
        // When rollback is possible the mismatch is reported as an error saying changes will be
        // rolled back; otherwise the user is told to roll back manually. Expected 1 and actual 3
        // gives " (Actual: 3, Expected: 1). ".
        boolean unexpectedUpdateCount = expected != actual;
        if (unexpectedUpdateCount) {
          if (atomic) {
            reportChangesWillBeRolledBack(actual, expected);
          }
          else {
            reportUnexpectedUpdateCount(actual, expected);
          }
        }
        return !unexpectedUpdateCount;
      }

      private void reportUnexpectedUpdateCount(int actual, int expected) {
        String message = message("message.text.error.unexpected.update.count") +
                         getDiffString(actual, expected) +
                         "Rollback the current transaction to undo changes.";

        getDataAuditor().print(getRequestContext(), message);
      }

      protected final void reportChangesWillBeRolledBack(int actual, int expected) {
        String message = message("message.text.error.unexpected.update.count") +
                         getDiffString(actual, expected) +
                         "All changes will be rolled back.";

        getRequestContext().reportException(new UnsafeUpdateRolledBackException(message), null);
      }

      protected final @NotNull String getDiffString(int actual, int expected) {
        String diffString = " (Actual: %s, Expected: %s). ";

        return String.format(diffString, actual, expected);
      }
    }
  }


  /**
   * QueryExecutionOperation calls create, then execute, then getResultSet; getResultSet is null
   * until execute has stored one.
   */
  private interface StatementHolder<T extends Statement> {
    @NotNull
    T create(@NotNull DatabaseConnection connection) throws Exception;

    boolean execute(@NotNull T statement) throws Exception;

    @Nullable
    ResultSet getResultSet();

    @NotNull
    String getSql();

    @NotNull
    StatementContext getStatementContext();
  }

  private class PreparedStatementHolder implements StatementHolder<PreparedStatement> {
    private final RowQueryData myData;
    private ResultSet myResultSet;

    PreparedStatementHolder(@NotNull RowQueryData data) {
      myData = data;
    }

    @Override
    public @NotNull PreparedStatement create(@NotNull DatabaseConnection connection) throws Exception {
      String sql = myData.getSql();
      PreparedStatement statement = openPreparedStatement(connection, sql);
      // Binding runs before withStatement takes over the statement, so on failure it must be
      // unregistered and closed here before the exception is rethrown.
      try {
        completeStatement(statement, myData, myData.getEscapingIndex());
      }
      catch (Exception e) {
        changeCurrentStatement(null);
        JdbcNativeUtil.performSafe(() -> statement.close());
        throw e;
      }
      return statement;
    }

    @Override
    public boolean execute(@NotNull PreparedStatement statement) throws Exception {
      // executeQuery always yields a result set, so the execution loop processes it as the first
      // result.
      myResultSet = statement.executeQuery();
      return myResultSet != null;
    }

    @Override
    public @Nullable ResultSet getResultSet() {
      return myResultSet;
    }

    @Override
    public @NotNull String getSql() {
      return myData.getSql();
    }

    @Override
    public @NotNull StatementContext getStatementContext() {
      return new PreparedStatementContext(myData, myDialect);
    }
  }

  private class RegularStatementHolder implements StatementHolder<Statement> {
    private final String mySql;
    private final boolean myScroll;
    private final DataRequest myRequest;
    private ResultSet myResultSet;

    RegularStatementHolder(@NotNull String sql, @NotNull DataRequest request, boolean scroll) {
      mySql = sql;
      myScroll = scroll;
      myRequest = request;
    }

    @Override
    public @NotNull Statement create(@NotNull DatabaseConnection connection) throws Exception {
      return openStatement(connection, myScroll);
    }

    @Override
    public boolean execute(@NotNull Statement statement) throws Exception {
      // A console request already typed as table-producing uses executeQuery; anything else uses
      // execute, whose result tells whether the first result is a result set.
      if (myRequest instanceof ConsoleDataRequest && ((ConsoleDataRequest)myRequest).resultType instanceof SqlTableType) {
        myResultSet = statement.executeQuery(mySql);
        return myResultSet != null;

      }
      return statement.execute(mySql);
    }

    @Override
    public @Nullable ResultSet getResultSet() {
      return myResultSet;
    }

    @Override
    public @NotNull String getSql() {
      return mySql;
    }

    @Override
    public @NotNull StatementContext getStatementContext() {
      return new RawStatementContext(mySql);
    }
  }

  private class StatementRef<T extends Statement> extends GuardedRef<T> {
    StatementRef(@NotNull T statement) {
      super(statement);
    }

    @Override
    protected void close(@NotNull T ref) {
      // Unregistering first returns the engine to IDLE; the statement itself is closed only while
      // the engine still holds a connection, and close errors are reported, not thrown.
      changeCurrentStatement(null);
      try {
        if (myConnection != null) {
          ref.close();
        }
      }
      catch (Exception e) {
        getRequestContext().reportException(e, ref);
      }
    }
  }

  /**
   * Captures the engine's transaction marker and search path when created; startPath is what
   * onRequestFinished restores and startedTransaction decides the helper choice.
   */
  private static class MyContext extends TxContext {
    private final JdbcEngine myEngine;
    final SearchPath startPath;
    final boolean startedTransaction;

    MyContext(@NotNull JdbcEngine engine, @NotNull DataRequest request, SearchPath startPath, boolean startedTransaction) {
      super(engine, request, engine.myTxMarker);
      myEngine = engine;
      this.startPath = startPath;
      this.startedTransaction = startedTransaction;
    }

    @Override
    public void reportException(@NotNull Throwable th, Object parameter) {
      LocalDataSource dataSource = myEngine.getDataSource();
      // Cancellations are never reported; other errors go to the auditor as one composed message,
      // and only an EngineWarningException is passed along as the throwable.
      if (th instanceof ProcessCanceledException) {
        return;
      }
      String message = getErrorMessage(th, dataSource.getName(), dataSource.getFamilyId());
      myEngine.getDataAuditor().error(this, message, th instanceof EngineWarningException ? th : null);
    }

    @Override
    public @Nullable SearchPath getSearchPath() {
      return myEngine.getSearchPath();
    }
  }

  public static class EngineWarningException extends SQLException {
    private final String myLogMessage;

    EngineWarningException(@NotNull String message, @NotNull String logMessage) {
      super(message);
      myLogMessage = logMessage;
      // The stack trace is emptied so only the message and the separate log message are shown.
      setStackTrace(new StackTraceElement[0]);
    }

    public @NotNull String getLogMessage() {
      return myLogMessage;
    }
  }

  private static class UnsafeUpdateRolledBackException extends Exception {
    public UnsafeUpdateRolledBackException(String message) {
      super(message);
    }
  }

  /**
   * Buffers all rows and, once the last row has been added, forwards the columns and the rows it
   * kept to the delegate in one batch.
   */
  private static class LastPageHandler implements DataConsumer {
    private final DataConsumer delegate;
    private int resultSetIndex;
    private Column[] columnInfos;
    private final RowsCyclicBuffer myBuffer;

    public LastPageHandler(DataConsumer handler, int start, int size) {
      delegate = handler;
      // The buffer holds max(size, -start) rows: start -50 with page size 100 keeps the last 100
      // rows.
      myBuffer = new RowsCyclicBuffer(Math.max(size, -start));
    }

    @Override
    public void setColumns(@NotNull Context context, int resultSetIndex, Column[] infos, int firstRowNum) {
      this.resultSetIndex = resultSetIndex;
      columnInfos = infos;
    }

    @Override
    public void addRows(@NotNull Context context, List<Row> rows) {
      myBuffer.addRows(rows);
    }

    @Override
    public void afterLastRowAdded(@NotNull Context context, int total) {
      List<Row> rows = myBuffer.getRows();
      // With no rows the delegate gets the columns, first row number 0 and total 0; otherwise the
      // first buffered row's number becomes the page's first row number.
      if (rows.isEmpty()) {
        delegate.setColumns(context, resultSetIndex, columnInfos, 0);
        delegate.afterLastRowAdded(context, 0);
      }
      else {
        delegate.setColumns(context, resultSetIndex, columnInfos, rows.get(0).rowNum);
        delegate.addRows(context, rows);
        delegate.afterLastRowAdded(context, total);
      }
    }

    public int getRowCount() {
      return myBuffer.getRows().size();
    }

    /**
     * Fixed-size ring: once full, each new row overwrites the oldest and advances myFirstIdx, so
     * only the most recent rows remain.
     */
    private static class RowsCyclicBuffer {
      private final Row[] myBuffer;
      private int myFirstIdx = 0;
      private int myLastIdx = -1;

      public RowsCyclicBuffer(int bufferSize) {
        myBuffer = new Row[bufferSize];
      }

      public void addRows(@NotNull Iterable<Row> rows) {
        for (Row row : rows) {
          // Trace with size 3 and rows r0 to r4: after r2 the ring is full, r3 goes to slot 0 and
          // moves first to 1, r4 goes to slot 1 and moves first to 2.
          if (myLastIdx != -1 && nextIdx(myLastIdx) == myFirstIdx) myFirstIdx = nextIdx(myFirstIdx);
          myLastIdx = nextIdx(myLastIdx);
          myBuffer[myLastIdx] = row;
        }
      }

      public @NotNull List<Row> getRows() {
        // An empty buffer returns an empty list; an unwrapped one returns slots 0 to myLastIdx, a
        // wrapped one returns slots from myFirstIdx to the end and then 0 to myLastIdx, giving
        // [r2, r3, r4] in the trace above.
        if (myLastIdx == -1) return emptyList();
        if (myFirstIdx == 0) return newArrayList(myBuffer, 0, myLastIdx + 1);
        List<Row> rows = newArrayListWithCapacity(myBuffer.length);
        List<Row> bufferAsList = immutableList(myBuffer);
        rows.addAll(bufferAsList.subList(myFirstIdx, myBuffer.length));
        rows.addAll(bufferAsList.subList(0, myLastIdx + 1));
        return rows;
      }

      private int nextIdx(int idx) {
        return (idx + 1) % myBuffer.length;
      }
    }
  }

  /**
   * IDLE and RUNNING follow changeCurrentStatement; CANCELED is set only by cancelPendingRequests
   * and makes checkCanceled throw until the next state change.
   */
  private enum State {
    IDLE,
    RUNNING,
    STREAMING,
    CANCELED
  }
}
