/*
 * Wraps a JDBC DatabaseMetaData so an introspector can read schemas, tables, columns, keys,
 * routines, arguments, indices, foreign keys and user-defined types as closable iterators of plain
 * record objects, each linked to its parent (a column to its table, a table to its schema). The
 * static create method picks a Sybase, Postgres or Oracle subclass that filters or extends the
 * generic results, and otherwise returns the base class. Non-fatal failures go to an error sink
 * set with withErrorSink, and that sink is handed to most iterators built here, so it should be
 * set before querying. Several queries fall back to a broader request when the driver rejects or
 * lacks the narrower one.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasIndex;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.JdbcUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Factory;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.Function;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base wrapper used for every DBMS without a subclass below; the subclasses override tables,
 * routines or routineArgumentsInner and reuse the protected helpers append, tablesInner and
 * getTableColumnsInner.
 */
public class DatabaseMetaDataWrapper {
  private static final Logger LOG = Logger.getInstance(DatabaseMetaDataWrapper.class);

  private final DatabaseConnection myConnection;
  private final DatabaseMetaData myMetaData;
  /**
   * Identifier quote string, filled lazily by getQuote and then reused; null until first asked
   * for.
   */
  private String myQuote;
  /**
   * Receives a title (possibly null) and the exception for failures that should not stop a
   * listing; its current value is passed into each iterator at creation, so replacing it later
   * does not reach iterators already built.
   */
  private PairConsumer<String, Throwable> myErrorSink;

  @NotNull
  public DatabaseMetaDataWrapper withErrorSink(PairConsumer<String, Throwable> errorSink) {
    myErrorSink = errorSink;
    return this;
  }

  @Nullable
  public PairConsumer<String, Throwable> getErrorSink() {
    return myErrorSink;
  }

  /**
   * Forwards to the sink with no null check, so it expects withErrorSink to have been called with
   * a non-null sink.
   */
  public void onError(String title, Throwable e) {
    myErrorSink.consume(title, e);
  }

  public DatabaseConnection getConnection() {
    return myConnection;
  }

  @NotNull
  public Dbms getDbms() {
    return myConnection.getDbms();
  }

  @NotNull
  public static DatabaseMetaDataWrapper create(@NotNull DatabaseConnection connection, @NotNull DatabaseMetaData data) {
    Dbms dbms = connection.getDbms();
    if (dbms.isSybase())   return new SybaseMetadataWrapper(connection, data);
    if (dbms.isPostgres()) return new PostgresMetadataWrapper(connection, data);
    if (dbms.isOracle())   return new OracleMetadataWrapper(connection, data);

    return new DatabaseMetaDataWrapper(connection, data);
  }

  protected DatabaseMetaDataWrapper(@NotNull DatabaseConnection connection, @NotNull DatabaseMetaData data) {
    myConnection = connection;
    myMetaData = data;
  }

  @NotNull
  public ClosableIt<String> databases() throws SQLException {
    ClosableIt<String> res = SchemaLoader.catalogs(this);
    res.map(name -> StringUtil.notNullize(name));
    return res;
  }

  @NotNull
  public ClosableIt<Schema> schemas(@NotNull JBIterable<String> databases) throws SQLException {
    String current = myConnection.getJdbcConnection().getCatalog();
    return new ClosableIt.DelegateIt<Schema, Schema>(SchemaLoader.schemas(databases, current, this)) {
      @Override
      public void close() {
        // The restore sits in finally so it runs even when closing the underlying iterator throws.
        try {
          super.close();
        }
        finally {
          JdbcUtil.setCatalogSafe(myConnection.getJdbcConnection(), current);
        }
      }

      @Override
      protected Schema calcValue(Schema cur) {
        return cur;
      }
    };
  }

  @NotNull
  public ClosableIt<? extends Table> tables(@NotNull Schema schema,
                                            @Nullable String namePattern,
                                            @Nullable String[] types) throws SQLException {
    ClosableIt<? extends Table> tableIt = tablesInner(schema, namePattern, types);
    // skip temporary tables
    tableIt.filter(item -> item.type == null || !StringUtil.containsIgnoreCase(item.type, "TEMPORARY"));
    // SQLite's driver lists the automatic indices of keys and unique columns as system tables: they are indices
    if (getDbms().isSqlite()) tableIt.filter(item -> !item.name.startsWith("sqlite_autoindex_"));
    return tableIt;
  }

  @NotNull
  public ClosableIt<Routine> routines(@NotNull Schema schema,
                                      @Nullable String pkg,
                                      @Nullable String namePattern) throws SQLException {
    // An empty or null catalog term means the driver has no catalogs; the package name is then
    // sent in the catalog slot, otherwise the schema's database with null turned into an empty
    // string.
    boolean noCatalog = StringUtil.isEmpty(myMetaData.getCatalogTerm());
    String requestCatalog = noCatalog ? pkg : StringUtil.notNullize(schema.database);

    ClosableIt<Routine> routineIt = getProceduresInner(requestCatalog, schema, namePattern, noCatalog);

    // Procedures come first; the function query is wrapped in a lambda passed to append rather
    // than run here, and its SQLException is reported to the sink instead of thrown.
    return append(routineIt,
                  () -> getFunctionsInner(requestCatalog, schema, namePattern, noCatalog));
  }

  @NotNull
  private ClosableIt<Routine> getProceduresInner(String requestCatalog, @NotNull Schema schema, @Nullable String namePattern, boolean noCatalog)
    throws SQLException {
    return new RoutineIt(myMetaData.getProcedures(requestCatalog, schema.schema, namePattern), getDbms(), schema, noCatalog, true)
      .withErrorSink(myErrorSink);
  }

  @Nullable
  private ClosableIt<Routine> getFunctionsInner(String requestCatalog, @NotNull Schema schema, @Nullable String namePattern, boolean noCatalog)
    throws SQLException {
    ResultSet rs = null;
    try {
      // For Hive the schema argument is an empty string instead of the schema name; a null name
      // pattern becomes the match-all %.
      rs = myMetaData.getFunctions(requestCatalog, getDbms() == Dbms.HIVE ? "" : schema.schema , StringUtil.notNullize(namePattern, "%"));
    }
    catch (AbstractMethodError ignored) {}
    catch (SQLException e) {
      if (!isUnimplemented(e)) throw e;
    }
    return rs == null ? null : new RoutineIt(rs, getDbms(), schema, noCatalog, false).withErrorSink(myErrorSink);
  }

  /**
   * Chains each non-null factory after head through ClosableIt.lazyAppend in argument order, so
   * the result lists head first, then each tail part.
   */
  protected <T> ClosableIt<T> append(ClosableIt<T> head, ThrowableComputable<ClosableIt<T>, SQLException>... tail) {
    ClosableIt<T> res = head;
    for (ThrowableComputable<ClosableIt<T>, SQLException> fac : tail) {
      if (fac == null) continue;
      res = ClosableIt.lazyAppend(res, handleExceptions(fac));
    }
    return res;
  }

  /**
   * Adapts a throwing computation to a Factory: an SQLException is reported with a null title and
   * the factory returns null in place of an iterator.
   */
  private <T> Factory<T> handleExceptions(ThrowableComputable<T, SQLException> fac) {
    return () -> {
      try {
        return fac.compute();
      }
      catch (SQLException e) {
        this.onError(null, e);
        return null;
      }
    };
  }

  @NotNull
  public ClosableIt.GroupingIt<TableKey, TableKeyColumn> tableKeys(@NotNull Table table) throws SQLException {
    return new TableKeyColumnIt.Grouping(new TableKeyColumnIt(myMetaData.getPrimaryKeys(table.schema.database, table.schema.schema, table.name), table)
                                           .withErrorSink(myErrorSink));
  }

  @NotNull
  public ClosableIt.GroupingIt<Table, TableColumn> tableColumns(@NotNull Schema schema, @Nullable String namePattern, @Nullable Iterable<String> expectedTables)
    throws SQLException {
    return new TableColumnIt.Grouping(getTableColumnsInner(schema, namePattern, expectedTables));
  }

  @NotNull
  protected ClosableIt<TableColumn> getTableColumnsInner(@NotNull Schema schema, @Nullable String namePattern, @Nullable Iterable<String> expectedTables)
    throws SQLException {
    if (namePattern == null && expectedTables != null) {
      ClosableIt<TableColumn> it = null;
      try {
        // A failure of the schema-wide query is only logged at debug level, leaving the head
        // iterator null.
        it = getTableColumnsInner2(schema, null);
      }
      catch (SQLException e) {
        LOG.debug(e);
      }

      return new ClosableIt.LazyAppendableClosableIt<TableColumn>(it) {
        // Remaining expected tables; set to null once the schema-wide rows are seen to span two
        // tables, which stops all per-table queries.
        private Iterator<String> myTableIt = expectedTables.iterator();
        // Name of the single table seen so far in the schema-wide rows; nextIt skips it so its
        // columns are not read twice.
        private String myCurrentTable = null;
        // Set when nextIt starts, so rows from per-table queries no longer update myCurrentTable
        // or myTableIt.
        private boolean myExpectedMode;

        // Records the first table name seen; once current() yields a different name, the
        // schema-wide rows are taken to cover several tables and the expected list is dropped.
        protected void currentChanged() {
          if (myTableIt != null && !myExpectedMode) {
            TableColumn current = current();
            String name = current == null ? null : current.table.name;
            if (!Comparing.equal(myCurrentTable, name)) {
              if (myCurrentTable == null) {
                myCurrentTable = name;
              }
              else {
                myTableIt = null;
                myCurrentTable = null;
              }
            }
          }
        }

        @Override
        protected @Nullable ClosableIt<? extends TableColumn> nextIt() {
          if (myTableIt != null) {
            myExpectedMode = true;
            while(myTableIt.hasNext()) {
              String table = myTableIt.next();
              if (Comparing.equal(table, myCurrentTable)) {
                continue;
              }

              try {
                return getTableColumnsInner2(schema, table);
              }
              catch (SQLException e) {
                // A failure for one table is reported with its name and the loop moves on to the
                // next expected table.
                DatabaseMetaDataWrapper.this.onError("failed to retrieve columns for " + table, e);
              }
            }
          }
          return null;
        }
      };
    }

    // Expected tables are only handled without a name pattern; any other combination with expected
    // tables fails here when assertions are enabled.
    assert expectedTables == null;
    return getTableColumnsInner2(schema, namePattern);
  }

  @NotNull
  private ClosableIt<TableColumn> getTableColumnsInner2(@NotNull Schema schema, @Nullable String namePattern) throws SQLException {
    // A null database becomes an empty catalog and a null pattern becomes %; the column pattern %
    // asks for every column.
    return new TableColumnIt(myMetaData.getColumns(StringUtil.notNullize(schema.database), schema.schema, StringUtil.notNullize(namePattern, "%"), "%"),
                             getDbms(), schema).withErrorSink(myErrorSink);
  }

  @NotNull
  public ClosableIt.GroupingIt<Routine, RoutineArgument> routineArguments(@NotNull Schema schema, @Nullable String namePattern, @NotNull Function<Routine, DasRoutine.Kind> kindProvider)
    throws SQLException {
    return new RoutineArgumentIt.Grouping(routineArgumentsInner(schema, namePattern, kindProvider));
  }

  @NotNull
  public ClosableIt<RoutineArgument> routineArgumentsInner(@NotNull Schema schema, @Nullable String namePattern, @NotNull Function<Routine, DasRoutine.Kind> kindProvider)
    throws SQLException
  {
    boolean noCatalog = StringUtil.isEmpty(myMetaData.getCatalogTerm());
    String requestCatalog = noCatalog ? schema.database : StringUtil.notNullize(schema.database);

    ClosableIt<RoutineArgument> argumentIt = getProcedureArgumentsInner(requestCatalog, schema, namePattern, kindProvider, noCatalog);

    return append(argumentIt,
                  () -> getFunctionArgumentsInner(requestCatalog, schema, namePattern, kindProvider, noCatalog));
  }

  @NotNull
  private ClosableIt<RoutineArgument> getProcedureArgumentsInner(String requestCatalog,
                                                                 @NotNull Schema schema,
                                                                 @Nullable String namePattern,
                                                                 @NotNull Function<Routine, DasRoutine.Kind> kindProvider,
                                                                 boolean noCatalog) throws SQLException {
    // A copy of the schema carrying the request catalog as its database is used only for the
    // query; the iterator still receives the original schema.
    ResultSet wrapper = getRoutineArgumentsWrapper(new Schema(schema.schema, requestCatalog), namePattern);
    // When no result set is obtained, an empty iterator is returned, not null.
    if (wrapper == null) return ClosableIt.empty();

    return new RoutineArgumentIt(wrapper, getDbms(), schema, noCatalog, kindProvider, true).withErrorSink(myErrorSink);
  }

  @Nullable
  private ClosableIt<RoutineArgument> getFunctionArgumentsInner(String requestCatalog,
                                                                @NotNull Schema schema,
                                                                @Nullable String namePattern,
                                                                @NotNull Function<Routine, DasRoutine.Kind> kindProvider,
                                                                boolean noCatalog) throws SQLException {
    ResultSet rs = null;
    try {
      rs = myMetaData.getFunctionColumns(requestCatalog, schema.schema, namePattern, null);
    }
    catch (AssertionError | AbstractMethodError ignored) {}
    catch (SQLException e) {
      if (!isUnimplemented(e)) throw e;
    }
    return rs == null ? null : new RoutineArgumentIt(rs, getDbms(), schema, noCatalog, kindProvider, false).withErrorSink(myErrorSink);
  }

  /**
   * Treats an exception as a missing driver feature when its message contains implemented,
   * unsupported or not supported in any letter case; "Method not implemented" matches through
   * implemented. On SQLite an exception with neither message nor cause also counts.
   */
  private boolean isUnimplemented(SQLException e) {
    String message = e.getMessage();
    if (getDbms().isSqlite() && e.getMessage() == null && e.getCause() == null) {
      return true;
    }
    return message != null &&
           (StringUtil.containsIgnoreCase(message, "implemented") ||
            StringUtil.containsIgnoreCase(message, "unsupported") ||
            StringUtil.containsIgnoreCase(message, "not supported"));
  }

  @NotNull
  public ClosableIt.GroupingIt<TableFKey, TableFKeyColumn> tableFKeyColumns(@NotNull Table table) throws SQLException {
    return new TableFKeyColumnIt.Grouping(new TableFKeyColumnIt(myMetaData.getImportedKeys(table.schema.database, table.schema.schema, table.name), table)
                                            .withErrorSink(myErrorSink));
  }

  @NotNull
  public ClosableIt.GroupingIt<TableIndex, TableIndexColumn> tableIndexColumns(@NotNull Table table) throws SQLException {
    return new TableIndexColumnIt.Grouping(new TableIndexColumnIt(getTableIndexColumnsWrapper(table), table).withErrorSink(myErrorSink));
  }

  @NotNull
  public ClosableIt<TableColumn> tableVersionColumns(@NotNull Table table) throws SQLException {
    return new TableVersionColumnIt(myMetaData.getVersionColumns(table.schema.database, table.schema.schema, table.name), table)
      .withErrorSink(myErrorSink);
  }

  @Nullable
  private ResultSet getRoutineArgumentsWrapper(@NotNull Schema schema, @Nullable String namePattern) throws SQLException {
    try {
      return myMetaData.getProcedureColumns(schema.database, schema.schema, StringUtil.notNullize(namePattern, "%"), null);
    }
    catch (AssertionError ignored) {
    }
    catch (NullPointerException e) {
      if (getDbms().isSqlite()) {
        LOG.debug(e);
        return null;
      }
      throw e;
    }
    catch (SQLException e) {
      // retry with a match-all name pattern
      return myMetaData.getProcedureColumns(schema.database, schema.schema, "%", null);
    }
    return null;
  }

  /**
   * Asks for all indices, unique or not, allowing approximate values. On failure the call is
   * retried with database, schema and table each wrapped in the quote string, so with a double
   * quote, schema app and table Orders it passes "app" and "Orders"; if the retry also fails, the
   * first exception is rethrown, not the second.
   */
  private ResultSet getTableIndexColumnsWrapper(@NotNull Table table) throws SQLException {
    try {
      return myMetaData.getIndexInfo(table.schema.database, table.schema.schema, table.name, false, true);
    }
    catch (SQLException ex) {
      // retry with quoted identifiers
      try {
        String q = this.getQuote();
        return myMetaData.getIndexInfo(q + table.schema.database + q, q + table.schema.schema + q, q + table.name + q, false, true);
      }
      catch (SQLException ex2) {
        throw ex;
      }
    }
  }

  /**
   * On the first call asks the driver for the quote string; if that throws, a double quote is
   * stored and the error reported, so later calls neither ask again nor report again.
   */
  public String getQuote() {
    if (myQuote == null) {
      try {
        myQuote = myMetaData.getIdentifierQuoteString();
      }
      catch (SQLException e) {
        myQuote = "\"";
        onError(null, e);
      }
    }
    return myQuote;
  }
  /**
   * Collects the driver's table types trimmed and without duplicates, with null types as empty
   * strings, in no particular order; returns null rather than an empty array when the driver lists
   * none.
   */
  public String[] getAllTableTypes() throws SQLException {
    Set<String> tableTypes = ContainerUtil.newHashSet();
    for (String type : JdbcUtil.resultSetToListSafe(myMetaData.getTableTypes(), "TABLE_TYPE", myErrorSink)) {
      tableTypes.add(StringUtil.notNullize(type).trim());
    }
    return tableTypes.isEmpty() ? null : ArrayUtil.toStringArray(tableTypes);
  }

  @NotNull
  protected ClosableIt<? extends Table> tablesInner(@NotNull Schema schema, @Nullable String namePattern, @Nullable String[] types) throws SQLException {
    MetaDataUtil.ResultSetWrapper rs = null;
    try {
      boolean hasNext;
      try {
        rs = MetaDataUtil.ResultSetWrapper.wrap(myMetaData.getTables(schema.database, schema.schema, StringUtil.notNullize(namePattern, "%"), types));
        hasNext = rs.next();
      }
      catch (Exception e) {
        LOG.warn(e);
        return types == null ? ClosableIt.empty() : tablesInner(schema, namePattern, null);
      }
      if (!hasNext && types != null && types.length != 1) {
        return tablesInner(schema, namePattern, null);
      }
      // The first row has already been read, so hasNext tells TableIt whether a row is waiting.
      ClosableIt<Table> tableIt = new TableIt(rs, getDbms(), hasNext, schema).withErrorSink(myErrorSink);
      // Ownership of the result set passes to the iterator; clearing rs keeps the finally block
      // from closing it, while on every other path the finally closes it.
      rs = null;
      return tableIt;
    }
    finally {
      MetaDataUtil.ResultSetWrapper.close(rs);
    }
  }

  @NotNull
  public ClosableIt<? extends UserDefinedType> userDefinedTypes(@NotNull Schema schema, @Nullable String namePattern) throws SQLException {
    // A null types argument asks for user-defined types of every kind.
    return new UserDefinedTypeIt(myMetaData.getUDTs(schema.database, schema.schema, StringUtil.notNullize(namePattern, "%"), null), schema);
  }
  @NotNull
  public ClosableIt<? extends Type> types() throws SQLException {
    return new TypeIt(myMetaData.getTypeInfo());
  }
  @NotNull
  public ClosableIt.GroupingIt<UserDefinedType, UserDefinedTypeAttribute> userDefinedTypeAttributes(@NotNull Schema schema, @Nullable String namePattern, @Nullable Set<String> types)
    throws SQLException
  {
    ClosableIt.GroupingIt<UserDefinedType, UserDefinedTypeAttribute> res = new UserDefinedTypeAttributeIt.Grouping(userDefinedTypeAttributesInner(schema, namePattern));
    // With a set of names, keeps only items whose name is in it; the cast of filter's result back
    // to GroupingIt fails at run time unless filter returns a GroupingIt.
    return types != null ? (ClosableIt.GroupingIt)res.filter(item -> types.contains(item.name)) : res;
  }

  @NotNull
  protected ClosableIt<UserDefinedTypeAttribute> userDefinedTypeAttributesInner(@NotNull Schema schema, @Nullable String namePattern)
    throws SQLException {
    try {
      // The name pattern is applied to attribute names while the type name pattern is always %, so
      // attributes of every type in the schema are read; an unimplemented getAttributes gives an
      // empty iterator.
      return new UserDefinedTypeAttributeIt(myMetaData.getAttributes(schema.database, schema.schema, "%", StringUtil.notNullize(namePattern, "%")),
                                            getDbms(), schema);
    }
    catch (SQLException e) {
      if (isUnimplemented(e)) return ClosableIt.empty();
      throw e;
    }
  }

  @NotNull
  public DatabaseMetaData getMetaData() {
    return myMetaData;
  }

  @Nullable
  public Casing getCasing() {
    try {
      return DbImplUtil.getCasing(getDbms(), myMetaData);
    }
    catch (SQLException e) {
      return null;
    }
  }

  /**
   * Schema name plus database; the database is what the queries above send as the JDBC catalog
   * argument.
   */
  public static class Schema implements Assignable<Schema> {
    @NotNull
    public String schema;
    @Nullable
    public String database;

    public Schema(@NotNull String schema, @Nullable String database) {
      this.schema = schema;
      this.database = database;
    }
  }

  /**
   * schema is final, so Assignable.assign leaves it alone while name, type and comment are copied.
   */
  public static class Table implements Assignable<Table> {
    public final Schema schema;
    @NotNull
    public String name;
    @Nullable
    public String type;
    @Nullable
    public String comment;

    public Table(@NotNull Schema schema, @NotNull String name) {
      this.name = "";
      this.schema = schema;
      this.name = name;
    }
  }

  public static class Type implements Assignable<Type> {
    @Nullable
    public String name;
  }

  /**
   * Adds Assignable to JdbcHelper.Type, so assign also copies the public non-final fields
   * inherited from it.
   */
  public static class TypedElement extends JdbcHelper.Type implements Assignable<TypedElement> {

  }

  public static class TableColumn extends TypedElement {
    public final Table table;
    public int position;
    @Nullable
    public String name;
    @Nullable
    public String def;
    public boolean autoIncrement;
    @Nullable
    public String comment;

    public TableColumn(@NotNull Table table) {
      this.table = table;
    }
  }
  public static class TableKey implements Assignable<TableKey> {
    public final Table table;
    @Nullable
    public String name;
    public boolean primary;

    public TableKey(@NotNull Table table, @Nullable String name) {
      this.table = table;
      this.name = name;
    }
  }

  public static class TableKeyColumn implements Assignable<TableKeyColumn> {
    public final TableKey key;
    @Nullable
    public String name;
    public short position;

    public TableKeyColumn(@NotNull TableKey key) {
      this.key = key;
    }
  }

  /**
   * Drops tables and routines whose names start with one of BAD_PREFIXES, or, in the sys schema,
   * whose names contain $.
   */
  private static class OracleMetadataWrapper extends DatabaseMetaDataWrapper {
    /**
     * Matched case-insensitively against the start of a name outside the sys schema.
     */
    public final static List<String> BAD_PREFIXES = Arrays.asList(
      "BIN$",
      "CREATE$",
      "JAVA$",
      "DR$",
      "XDB$",
      "DRV$",
      "RUPD$",
      "MLOG$"
    );

    OracleMetadataWrapper(@NotNull DatabaseConnection connection, @NotNull DatabaseMetaData data) {
      super(connection, data);
    }

    @Override
    public @NotNull ClosableIt<? extends Table> tables(@NotNull Schema schema,
                                                       @Nullable String namePattern,
                                                       @Nullable String[] types) throws SQLException {
      ClosableIt<? extends Table> tableIt = super.tables(schema, namePattern, types);
      tableIt.filter(OracleMetadataWrapper::isValidTable);
      return tableIt;
    }

    @Override
    public @NotNull ClosableIt<Routine> routines(@NotNull Schema schema, @Nullable String pkg, @Nullable String namePattern)
      throws SQLException {
      ClosableIt<Routine> routineIt = super.routines(schema, pkg, namePattern);
      routineIt.filter(OracleMetadataWrapper::isValidRoutine);
      return routineIt;
    }

    private static boolean startsWithBadPrefix(@Nullable String s) {
      if (s != null) {
        for (String prefix : BAD_PREFIXES) {
          if (StringUtil.startsWithIgnoreCase(s, prefix)) return true;
        }
      }
      return false;
    }

    private static boolean isSys(@NotNull Schema schema) {
      // True for a schema named sys in any letter case.
      return Comparing.equal("sys", schema.schema, false) || Comparing.equal("sys", schema.schema, true);
    }

    private static boolean isValidSysName(@Nullable String s) {
      return s == null || !s.contains("$");
    }

    /**
     * Both package and routine name must pass, and a null package always passes. Example: a
     * routine named BIN$X in schema APP fails on its prefix, while in sys any name containing $
     * fails whatever its prefix.
     */
    private static boolean isValidRoutine(@NotNull Routine routine) {
      if (isSys(routine.schema)) {
        return isValidSysName(routine.pkg) && isValidSysName(routine.name);
      }
      return !startsWithBadPrefix(routine.pkg) && !startsWithBadPrefix(routine.name);
    }

    private static boolean isValidTable(@NotNull Table table) {
      if (isSys(table.schema)) {
        return isValidSysName(table.name);
      }
      return !startsWithBadPrefix(table.name);
    }
  }

  /**
   * Keeps only tables that SybaseRoutineIt.isSybTableName accepts and adds routines and arguments
   * built from the system tables it rejects and from columns.
   */
  private static class SybaseMetadataWrapper extends DatabaseMetaDataWrapper {
    SybaseMetadataWrapper(@NotNull DatabaseConnection connection, @NotNull DatabaseMetaData data) {
      super(connection, data);
    }

    @Override
    public @NotNull ClosableIt<? extends Table> tables(@NotNull Schema schema,
                                                       @Nullable String namePattern,
                                                       @Nullable String[] types) throws SQLException {
      ClosableIt<? extends Table> tableIt = super.tables(schema, namePattern, types);
      tableIt.filter(item -> SybaseRoutineIt.isSybTableName(item.name, item.type));
      return tableIt;
    }

    @Override
    public @NotNull ClosableIt<Routine> routines(@NotNull Schema schema, @Nullable String pkg, @Nullable String namePattern)
      throws SQLException {
      ClosableIt<Routine> routineIt = super.routines(schema, pkg, namePattern);
      // Table-based routines are appended after the JDBC procedures and functions.
      return append(routineIt, () -> sybaseTableRoutines(schema, namePattern));
    }

    @Override
    public @NotNull ClosableIt<RoutineArgument> routineArgumentsInner(@NotNull Schema schema,
                                                                      @Nullable String namePattern,
                                                                      @NotNull Function<Routine, DasRoutine.Kind> kindProvider)
      throws SQLException {
      ClosableIt<RoutineArgument> argumentIt = super.routineArgumentsInner(schema, namePattern, kindProvider);
      return append(argumentIt, () -> sybaseRoutineArguments(schema, namePattern));
    }

    private @Nullable ClosableIt<Routine> sybaseTableRoutines(@NotNull Schema schema, @Nullable String namePattern) throws SQLException {
      // Calls tablesInner directly, so the temporary-table filter and this class's tables filter
      // are skipped; with a single type the request never widens to all types, and the kept rows
      // are exactly those the tables override would drop.
      ClosableIt<? extends Table> tables = tablesInner(schema, namePattern, new String[]{"SYSTEM TABLE"});
      tables.filter(item -> !SybaseRoutineIt.isSybTableName(item.name, item.type));
      return new SybaseRoutineIt(schema, tables);
    }

    private @Nullable ClosableIt<RoutineArgument> sybaseRoutineArguments(@NotNull Schema schema, @Nullable String namePattern)
      throws SQLException {
      // Columns of the schema, read without expected tables, become routine arguments through
      // SybaseRoutineArgumentIt.
      return new SybaseRoutineArgumentIt(schema, getTableColumnsInner(schema, namePattern, null));
    }
  }

  /**
   * Drops rows whose type is exactly INDEX; the comparison is case-sensitive and a null type is
   * kept.
   */
  private static class PostgresMetadataWrapper extends DatabaseMetaDataWrapper {
    PostgresMetadataWrapper(@NotNull DatabaseConnection connection, @NotNull DatabaseMetaData data) {
      super(connection, data);
    }

    @Override
    public @NotNull ClosableIt<? extends Table> tables(@NotNull Schema schema,
                                                       @Nullable String namePattern,
                                                       @Nullable String[] types) throws SQLException {
      ClosableIt<? extends Table> tableIt = super.tables(schema, namePattern, types);
      tableIt.filter(item -> !"INDEX".equals(item.type));
      return tableIt;
    }
  }

  /**
   * schema is final and so untouched by assign; name and specificName start as empty strings and
   * kind as NONE until the iterator fills them.
   */
  public static class Routine implements Assignable<Routine> {
    public final Schema schema;
    @Nullable
    public String pkg;
    @NotNull
    public String name = "";
    public short number; // overload number
    @NotNull
    public String specificName = "";
    @Nullable
    public String comment;
    @NotNull
    public DasRoutine.Kind kind = DasRoutine.Kind.NONE;

    public Routine(@NotNull Schema schema, @Nullable String pkg, @NotNull String name) {
      this.schema = schema;
      this.pkg = pkg;
      this.name = name;
    }
  }

  public static class RoutineArgument extends TypedElement {
    public final Routine routine;
    public int position;
    @Nullable
    public String name;
    @Nullable
    public String def;
    public DasArgument.Direction direction;
    @Nullable
    public String comment;

    public RoutineArgument(@NotNull Routine routine) {
      this.routine = routine;
    }
  }

  public static class UserDefinedType implements Assignable<UserDefinedType> {
    public final Schema schema;
    @Nullable
    public String name;
    @Nullable
    public String comment;

    public UserDefinedType(@NotNull Schema schema) {
      this.schema = schema;
    }
  }
  public static class UserDefinedTypeAttribute implements Assignable<UserDefinedTypeAttribute> {
    public final UserDefinedType userDefinedType;
    @Nullable
    public String name;
    public int type;
    @Nullable
    public String typeName;
    @Nullable
    public String comment;
    public int length;
    public int scale;
    public boolean nullable;
    @Nullable
    public String def;
    public int position;

    public UserDefinedTypeAttribute(@NotNull UserDefinedType userDefinedType) {
      this.userDefinedType = userDefinedType;
    }
  }

  public static class TableIndexColumn implements Assignable<TableIndexColumn> {
    public final TableIndex index;
    @Nullable
    public String name;
    public short position;
    public DasIndex.Sorting sorting;

    public TableIndexColumn(@NotNull TableIndex index) {
      this.index = index;
    }
  }

  public static class TableFKey implements Assignable<TableFKey> {
    public final Table table;
    public final Table targetTable;
    @Nullable
    public String name;
    public boolean surrogateName;
    public short updateRule;
    public short deleteRule;
    public short deferrability;

    public TableFKey(@NotNull Table table, @NotNull Table targetTable, @Nullable String name) {
      this.table = table;
      this.targetTable = targetTable;
      this.name = name;
    }
  }

  public static class TableFKeyColumn implements Assignable<TableFKeyColumn> {
    public final TableFKey fk;
    @Nullable
    public String name;
    @Nullable
    public String targetName;
    public short position;

    public TableFKeyColumn(@NotNull TableFKey fk) {
      this.fk = fk;
    }
  }

  public static class TableIndex implements Assignable<TableIndex> {
    public final Table table;
    @Nullable
    public String name;
    public boolean nonUnique;
    @Nullable
    public String qualifier;
    public short type;

    public TableIndex(@NotNull Table table, @Nullable String name) {
      this.table = table;
      this.name = name;
    }
  }

  /**
   * Lets a record be overwritten in place from another of the same type. Fields are taken from the
   * receiver's class, so val must have each of them or field.get throws; a non-final Assignable
   * field must be non-null on the receiver because assign is called on it. In the record classes
   * declared here every Assignable-typed field is final, so parent links stay as constructed.
   */
  public interface Assignable<T extends Assignable> {
    // copies all non-final public fields from val, assigning nested Assignable fields recursively
    default void assign(T val) {
      try {
        for (Field field : getClass().getFields()) {
          if (Modifier.isFinal(field.getModifiers())) continue;
          Object o = field.get(val);
          if (Assignable.class.isAssignableFrom(field.getType())) {
            ((Assignable)field.get(this)).assign((Assignable)o);
          }
          else {
            field.set(this, o);
          }
        }
      }
      catch (IllegalAccessException e) {
        // IllegalAccessException is rethrown unchecked so assign needs no throws clause.
        ExceptionUtil.rethrowAllAsUnchecked(e);
      }
    }
  }
}
