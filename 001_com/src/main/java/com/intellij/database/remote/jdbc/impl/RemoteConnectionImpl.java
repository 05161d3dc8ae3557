/*
 * Exposes one JDBC connection to remote callers. Most methods forward to the wrapped connection
 * and pass any failure through rethrowException. Statements, metadata, savepoints and facades are
 * returned through export, so callers get remote handles, and cancelAll and close later find them
 * as exported children. Savepoints cross the boundary as integer ids that map back to the driver's
 * Savepoint objects. jpdaFacade builds a dialect-specific facade over a data source built around
 * this same connection.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.dbimport.CommitOnExecuteStatement;
import com.intellij.database.remote.dbimport.DefaultBatchPreparedStatement;
import com.intellij.database.remote.jdba.RemoteFacade;
import com.intellij.database.remote.jdba.impl.RemoteFacadeImpl;
import com.intellij.database.remote.jdbc.RemoteCallableStatement;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteSavepoint;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Exasol;
import org.jetbrains.dekaf.H2db;
import org.jetbrains.dekaf.Mssql;
import org.jetbrains.dekaf.Mysql;
import org.jetbrains.dekaf.Oracle;
import org.jetbrains.dekaf.Postgres;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.Redshift;
import org.jetbrains.dekaf.Sqlite;
import org.jetbrains.dekaf.Sybase;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateFacade;
import org.jetbrains.dekaf.jdbc.ExasolExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.ExasolIntermediateFacade;
import org.jetbrains.dekaf.jdbc.H2dbExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.H2dbIntermediateFacade;
import org.jetbrains.dekaf.jdbc.MssqlExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.MssqlIntermediateFacade;
import org.jetbrains.dekaf.jdbc.MysqlExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.MysqlIntermediateFacade;
import org.jetbrains.dekaf.jdbc.OracleExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.OracleIntermediateFacade;
import org.jetbrains.dekaf.jdbc.PostgresExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.PostgresIntermediateFacade;
import org.jetbrains.dekaf.jdbc.RedshiftExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.RedshiftIntermediateFacade;
import org.jetbrains.dekaf.jdbc.SqliteExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.SqliteIntermediateFacade;
import org.jetbrains.dekaf.jdbc.SybaseExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.SybaseIntermediateFacade;
import org.jetbrains.dekaf.jdbc.UnknownDatabaseExceptionRecognizer;
import org.jetbrains.dekaf.jdbc.UnknownDatabaseIntermediateFacade;

public class RemoteConnectionImpl extends JdbcRemoteObject implements RemoteConnection {

  /**
   * The real driver connection that every forwarding method calls; only close() closes it.
   */
  private final Connection myDelegate;
  /**
   * Source of the ids handed out for savepoints. It starts at 0, so the first savepoint gets id 0
   * and the next gets id 1.
   */
  private final AtomicInteger myNextSavepointId = new AtomicInteger();
  /**
   * Maps each id from wrapSavepoint back to the driver's Savepoint, so release and rollback can
   * pass the original object to the driver. The map is built as a concurrent weak-value map.
   */
  private final Map<Integer, Savepoint> myIdToSavepoint = ContainerUtil.createConcurrentWeakValueMap();

  /**
   * Passed to every wrapped child and facade, so they all use the same helper for this connection.
   */
  private final JdbcHelper myHelper;

  public RemoteConnectionImpl(Connection delegate, @Nullable JdbcHelper helper) {
    myDelegate = delegate;
    // When no helper is supplied, it is detected from the connection itself.
    myHelper = helper != null ? helper : JdbcNativeUtil.detect(delegate);
  }

  /**
   * Returns null for a null connection, so a driver call's result can be passed in directly
   * without a check.
   */
  public static RemoteConnectionImpl wrap(Connection delegate, @Nullable JdbcHelper helper) {
    return delegate == null ? null : new RemoteConnectionImpl(delegate, helper);
  }

  /**
   * Casts the helper to JdbcHelperImpl, so a helper of any other JdbcHelper type makes this throw
   * ClassCastException; the same holds for getDetectedDbmsVersion.
   */
  public String getDetectedDbmsName() {
    return ((JdbcHelperImpl)myHelper).getDbmsName();
  }

  public String getDetectedDbmsVersion() {
    return ((JdbcHelperImpl)myHelper).getVersion();
  }

  public RemoteFacade jpdaFacade(final String rdbms) throws RemoteException {
    Connection connection = myDelegate;
    // When the system property dekaf.workaround is set to any value, the facade gets a proxy whose
    // close() leaves the real connection open.
    if (System.getProperty("dekaf.workaround") != null) {
      connection = createUnclosableConnection(myDelegate);
    }

    SingleConnectionDataSource dataSource = new SingleConnectionDataSource(connection);
    PrimeIntermediateFacade delegate;
    // The rdbms code is compared against each known dialect code in turn, and the first match
    // picks the facade and its exception recognizer. Because equals is called on the constant, a
    // null code matches nothing and falls through to the unknown-database branch.
    if (Postgres.RDBMS.code.equals(rdbms)) {
      delegate = new PostgresIntermediateFacade(dataSource, 1, PostgresExceptionRecognizer.INSTANCE);
    }
    else if (Redshift.RDBMS.code.equals(rdbms)) {
      delegate = new RedshiftIntermediateFacade(dataSource, 1, RedshiftExceptionRecognizer.INSTANCE);
    }
    else if (Oracle.RDBMS.code.equals(rdbms)) {
      delegate = new OracleIntermediateFacade(dataSource, 1, OracleExceptionRecognizer.INSTANCE);
    }
    else if (Mssql.RDBMS.code.equals(rdbms)) {
      delegate = new MssqlIntermediateFacade(dataSource, 1, MssqlExceptionRecognizer.INSTANCE);
    }
    else if (Sybase.RDBMS.code.equals(rdbms)) {
      delegate = new SybaseIntermediateFacade(dataSource, 1, SybaseExceptionRecognizer.INSTANCE);
    }
    else if (Mysql.RDBMS.code.equals(rdbms)) {
      delegate = new MysqlIntermediateFacade(dataSource, 1, MysqlExceptionRecognizer.INSTANCE);
    }
    else if (Sqlite.RDBMS.code.equals(rdbms)) {
      delegate = new SqliteIntermediateFacade(dataSource, 1, SqliteExceptionRecognizer.INSTANCE);
    }
    else if (H2db.RDBMS.code.equals(rdbms)) {
      delegate = new H2dbIntermediateFacade(dataSource, 1, H2dbExceptionRecognizer.INSTANCE);
    }
    else if (Exasol.RDBMS.code.equals(rdbms)) {
      delegate = new ExasolIntermediateFacade(dataSource, 1, ExasolExceptionRecognizer.INSTANCE);
    }
    else {
      // A code that matches no known dialect gets the generic facade, overridden so that rdbms()
      // reports Rdbms.of(rdbms). The facade therefore still carries the caller's own code, such as
      // an unlisted name.
      delegate = new UnknownDatabaseIntermediateFacade(dataSource, 1, UnknownDatabaseExceptionRecognizer.INSTANCE) {
        @NotNull
        @Override
        public Rdbms rdbms() {
          return Rdbms.of(rdbms);
        }
      };
    }

    // The facade is exported like the other children and receives the same helper as the
    // statements.
    return (RemoteFacade)export(new RemoteFacadeImpl(delegate, myHelper));
  }

  /**
   * Takes a snapshot of the exported children, keeps only statements, and cancels each one. An
   * SQLException from one statement is swallowed so the others are still cancelled. A
   * RemoteException is not caught, so it leaves the loop early.
   */
  public void cancelAll() throws RemoteException {
    List<RemoteStatement> statements = JBIterable.from(getExportedChildren()).filter(RemoteStatement.class).toList();
    for (RemoteStatement statement : statements) {
      try {
        statement.cancel();
      }
      catch (SQLException e) {
        // ignore
      }
    }
  }

  /**
   * Wraps the connection so that close() only marks the proxy as closed and leaves the underlying connection open.
   */
  @Deprecated
  @NotNull
  public static Connection createUnclosableConnection(@NotNull final Connection connection) {
    // The proxy implements only the Connection interface, so casts to driver-specific classes fail
    // on it.
    Connection proxied = (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[]{Connection.class}, new InvocationHandler() {
      // Per-proxy flag, set by close() and never reset.
      boolean isClosed = false;
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Reflection passes null args for no-argument methods, so close, isClosed and hashCode are
        // matched only in that case.
        if (args == null) {
          if ("close".equals(method.getName())) {
            isClosed = true;
            return null;
          }
          else if ("isClosed".equals(method.getName())) {
            // Reports closed if either the proxy was closed or the real connection is closed.
            return isClosed || (Boolean)method.invoke(connection);
          }
          else if ("hashCode".equals(method.getName())) {
            // Uses the handler's own identity hash, which matches the identity-based equals below.
            return hashCode();
          }
        }

        // Equality is identity on the proxy, so the proxy is never equal to the connection it
        // wraps.
        if (args != null && args.length == 1 && "equals".equals(method.getName())) {
          return proxy == args[0];
        }
        // Every other call, including setup and statement creation, goes straight to the real
        // connection.
        return method.invoke(connection, args);
      }
    });
    return proxied;
  }

  /**
   * Names the JDBC interface that this remote object stands in for.
   */
  public String getCastToClassName() {
    return Connection.class.getName();
  }

  public void setReadOnly(boolean readOnly) throws RemoteException, SQLException {
    try {
      myDelegate.setReadOnly(readOnly);
    }
    catch (Exception e) {
      // Every forwarding method follows this pattern: whatever is thrown goes through
      // rethrowException, and its result is thrown, so callers only ever see the declared
      // RemoteException or SQLException.
      throw rethrowException(e);
    }
  }

  public boolean isReadOnly() throws RemoteException, SQLException {
    try {
      return myDelegate.isReadOnly();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Children are unexported before the driver connection closes, so remote statements stop being
   * reachable first. If the driver's close throws, unreferenced() is skipped and the failure goes
   * through rethrowException.
   */
  public void close() throws RemoteException, SQLException {
    try {
      unexportChildren();
      myDelegate.close();
      unreferenced();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean isClosed() throws RemoteException, SQLException {
    try {
      return myDelegate.isClosed();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * NoSuchMethodError and AbstractMethodError are Errors, not Exceptions, so they need their own
   * catch. They occur with drivers built before isValid existed. The fallback ignores the timeout and only checks
   * isClosed.
   */
  public boolean isValid(int timeout) throws RemoteException, SQLException {
    try {
      return myDelegate.isValid(timeout);
    } catch (NoSuchMethodError | AbstractMethodError e) {
      // JDBC 3 and below
      return !myDelegate.isClosed();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Returns only the wrapped head of the warning chain and does not clear it, unlike
   * getAllWarnings.
   */
  public SQLWarning getWarnings() throws RemoteException, SQLException {
    try {
      return wrapSqlWarning(myDelegate.getWarnings());
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Collects the whole warning chain into a list and then clears it, so the same warnings are not
   * reported on the next call. If collecting fails, the warnings are left in place.
   */
  public List<SQLWarning> getAllWarnings() throws RemoteException, SQLException {
    try {
      List<SQLWarning> warnings = getAllWarnings(myDelegate.getWarnings());
      myDelegate.clearWarnings();
      return warnings;
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void commit() throws RemoteException, SQLException {
    try {
      myDelegate.commit();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void clearWarnings() throws RemoteException, SQLException {
    try {
      myDelegate.clearWarnings();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteDatabaseMetaData getMetaData() throws RemoteException, SQLException {
    try {
      // The wrapped metadata gets the same helper and becomes an exported child of this
      // connection.
      return (RemoteDatabaseMetaData)export(RemoteDatabaseMetaDataImpl.wrap(myDelegate.getMetaData(), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Like every createStatement, prepareCall and prepareStatement overload, the new statement is
   * wrapped with the helper and exported, which is what lets cancelAll and close reach it later.
   */
  public RemoteStatement createStatement(int type, int concurrency, int holdability) throws RemoteException, SQLException {
    try {
      return (RemoteStatement)export(RemoteStatementImpl.wrap(myDelegate.createStatement(type, concurrency, holdability), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteStatement createStatement(int type, int concurrency) throws RemoteException, SQLException {
    try {
      return (RemoteStatement)export(RemoteStatementImpl.wrap(myDelegate.createStatement(type, concurrency), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteStatement createStatement() throws RemoteException, SQLException {
    try {
      return (RemoteStatement)export(RemoteStatementImpl.wrap(myDelegate.createStatement(), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean getAutoCommit() throws RemoteException, SQLException {
    try {
      return myDelegate.getAutoCommit();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public String getCatalog() throws RemoteException, SQLException {
    try {
      return myDelegate.getCatalog();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public int getHoldability() throws RemoteException, SQLException {
    try {
      return myDelegate.getHoldability();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public String getSchema() throws RemoteException, SQLException {
    try {
      // getSchema is called by reflection rather than directly, because Connection.getSchema only
      // exists from JDBC 4.1 on and older drivers lack it.
      return (String)ReflectionHelper.tryInvokeMethod(myDelegate, "getSchema", ArrayUtilRt.EMPTY_CLASS_ARRAY, ArrayUtil.EMPTY_OBJECT_ARRAY);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public int getTransactionIsolation() throws RemoteException, SQLException {
    try {
      return myDelegate.getTransactionIsolation();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Map getTypeMap() throws RemoteException, SQLException {
    try {
      // The driver's typed map is returned as a raw Map to fit the remote interface.
      return (Map)myDelegate.getTypeMap();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public String nativeSQL(String sql) throws RemoteException, SQLException {
    try {
      return myDelegate.nativeSQL(sql);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteCallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws RemoteException, SQLException {
    try {
      return (RemoteCallableStatement)export(RemoteCallableStatementImpl.wrap(myDelegate.prepareCall(sql, type, concurrency, holdability), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteCallableStatement prepareCall(String sql, int type, int concurrency) throws RemoteException, SQLException {
    try {
      return (RemoteCallableStatement)export(RemoteCallableStatementImpl.wrap(myDelegate.prepareCall(sql, type, concurrency), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteCallableStatement prepareCall(String sql) throws RemoteException, SQLException {
    try {
      return (RemoteCallableStatement)export(RemoteCallableStatementImpl.wrap(myDelegate.prepareCall(sql), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemotePreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws RemoteException, SQLException {
    try {
      return (RemotePreparedStatement)export(RemotePreparedStatementImpl.wrap(myDelegate.prepareStatement(sql, autoGeneratedKeys), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemotePreparedStatement prepareStatement(String sql, int[] columnIndexes) throws RemoteException, SQLException {
    try {
      return (RemotePreparedStatement)export(RemotePreparedStatementImpl.wrap(myDelegate.prepareStatement(sql, columnIndexes), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemotePreparedStatement prepareStatement(String sql) throws RemoteException, SQLException {
    try {
      return (RemotePreparedStatement)export(RemotePreparedStatementImpl.wrap(myDelegate.prepareStatement(sql), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemotePreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws RemoteException, SQLException {
    try {
      return (RemotePreparedStatement)export(RemotePreparedStatementImpl.wrap(myDelegate.prepareStatement(sql, type, concurrency, holdability), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemotePreparedStatement prepareStatement(String sql, int type, int concurrency) throws RemoteException, SQLException {
    try {
      return (RemotePreparedStatement)export(RemotePreparedStatementImpl.wrap(myDelegate.prepareStatement(sql, type, concurrency), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemotePreparedStatement prepareStatement(String sql, String[] columnNames) throws RemoteException, SQLException {
    try {
      return (RemotePreparedStatement)export(RemotePreparedStatementImpl.wrap(myDelegate.prepareStatement(sql, columnNames), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Prepares two statements on the same connection, one from configuration.sql and one from
   * configuration.oneLineSql, and combines them into one batch statement. If the first prepare
   * fails, there is nothing to close and the error goes straight to the outer catch.
   */
  public RemoteBatchPreparedStatement prepareBatchStatement(RemoteBatchPreparedStatementImpl.Configuration configuration) throws RemoteException, SQLException {
    try {
      PreparedStatement delegate = myDelegate.prepareStatement(configuration.sql);
      PreparedStatement oneLineDelegate = null;
      // If the second prepare, the construction or the export fails, both prepared statements are
      // closed quietly and the original exception is rethrown to the outer catch.
      try {
        oneLineDelegate = myDelegate.prepareStatement(configuration.oneLineSql);
        RemoteBatchPreparedStatementImpl statement = getStatement(configuration, delegate, oneLineDelegate);
        return (RemoteBatchPreparedStatement)export(statement);
      }
      catch (Exception e) {
        JdbcNativeUtil.performSafe(delegate::close);
        // oneLineDelegate is still null when its own prepare is what failed.
        if (oneLineDelegate != null) JdbcNativeUtil.performSafe(oneLineDelegate::close);
        throw e;
      }
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @NotNull
  private RemoteBatchPreparedStatementImpl getStatement(@NotNull RemoteBatchPreparedStatementImpl.Configuration configuration,
                                                        @NotNull PreparedStatement delegate,
                                                        @NotNull PreparedStatement oneLineDelegate) {
    RemoteBatchPreparedStatementImpl impl;
    // useSavepoints selects DefaultBatchPreparedStatement, otherwise CommitOnExecuteStatement is
    // used. Both receive the raw connection and the helper, not this wrapper.
    if (configuration.useSavepoints) {
      impl = new DefaultBatchPreparedStatement(configuration, delegate, oneLineDelegate, myDelegate, myHelper);
    }
    else {
      impl = new CommitOnExecuteStatement(configuration, delegate, oneLineDelegate, myDelegate, myHelper);
    }
    return impl;
  }

  public void releaseSavepoint(RemoteSavepoint savepoint) throws RemoteException, SQLException {
    try {
      // The remote savepoint is turned back into the driver's object by its id before the driver
      // sees it; rollback(RemoteSavepoint) does the same.
      myDelegate.releaseSavepoint(getOriginalSavepoint(savepoint));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void rollback() throws RemoteException, SQLException {
    try {
      myDelegate.rollback();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void rollback(RemoteSavepoint savepoint) throws RemoteException, SQLException {
    try {
      myDelegate.rollback(getOriginalSavepoint(savepoint));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void setAutoCommit(boolean autoCommit) throws RemoteException, SQLException {
    try {
      myDelegate.setAutoCommit(autoCommit);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void setCatalog(String catalog) throws RemoteException, SQLException {
    try {
      myDelegate.setCatalog(catalog);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void setHoldability(int holdability) throws RemoteException, SQLException {
    try {
      myDelegate.setHoldability(holdability);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void setSchema(String schema) throws RemoteException, SQLException {
    try {
      // setSchema is called by reflection for the same JDBC 4.1 reason as getSchema, with a single
      // String parameter type and the schema as its argument.
      ReflectionHelper.tryInvokeMethod(myDelegate, "setSchema", ContainerUtil.ar(new Class[]{String.class}), ContainerUtil.ar(new String[]{schema}));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteSavepoint setSavepoint() throws RemoteException, SQLException {
    try {
      // The driver's savepoint is registered under a fresh id and then exported, so a later
      // release or rollback can find it again.
      return export(wrapSavepoint(myDelegate.setSavepoint()));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteSavepoint setSavepoint(String name) throws RemoteException, SQLException {
    try {
      return export(wrapSavepoint(myDelegate.setSavepoint(name)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void setTransactionIsolation(int level) throws RemoteException, SQLException {
    try {
      myDelegate.setTransactionIsolation(level);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void setTypeMap(Map<String,Class<?>> map) throws RemoteException, SQLException {
    try {
      myDelegate.setTypeMap(map);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void setClientInfo(String name, String value) throws RemoteException, SQLException {
    try {
      myDelegate.setClientInfo(name, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getClientInfo(String name) throws RemoteException, SQLException {
    try {
      return myDelegate.getClientInfo(name);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  private Savepoint getOriginalSavepoint(RemoteSavepoint remoteSavepoint) throws RemoteException {
    // Looks up the driver savepoint only by the remote id. An id that is not in the map yields
    // null, and that null is what reaches the driver.
    return myIdToSavepoint.get(remoteSavepoint.getRemoteSavepointId());
  }

  private RemoteSavepoint wrapSavepoint(Savepoint savepoint) {
    // getAndIncrement gives concurrent callers distinct ids. For example, two savepoints created
    // one after the other get ids 0 and 1.
    int remoteSavepointId = myNextSavepointId.getAndIncrement();
    RemoteSavepointImpl wrapped = RemoteSavepointImpl.wrap(savepoint, remoteSavepointId);
    // Registered after wrapping, so the returned handle's id always has a matching entry at the
    // moment it is returned.
    myIdToSavepoint.put(remoteSavepointId, savepoint);
    return wrapped;
  }
}
