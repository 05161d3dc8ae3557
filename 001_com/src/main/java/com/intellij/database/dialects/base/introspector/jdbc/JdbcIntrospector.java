/*
 * Builds and refreshes a database model from JDBC metadata: a DatabaseMetaDataWrapper reads the
 * driver's catalogs, schemas, tables, columns, keys, routines and types, and
 * JdbcIntrospectorHelper turns each record into model elements. Callers are expected to set the
 * model factory, call init once, set an error sink and attach a connection before any introspect
 * method runs; most read failures go to the error sink rather than aborting. Every family refresh
 * follows one protocol: mark existing children as sync-pending, create or update what the driver
 * reports, then remove still-pending children and sort. Schemas are grouped by database and
 * processed in passes, with the connection's catalog switched per group and restored afterwards.
 */
package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DataSourceSchemaMapping;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dialects.base.introspector.BaseIntrospectionFunctions;
import com.intellij.database.dialects.base.introspector.BaseMultiDatabaseIntrospectorKt;
import com.intellij.database.dialects.base.introspector.BaseSingleDatabaseIntrospectorKt;
import com.intellij.database.dialects.base.introspector.DBFacadeProvider;
import com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorHelper.RoutineMap;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.ClosableIt;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Routine;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.RoutineArgument;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableFKey;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableFKeyColumn;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableIndex;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableIndexColumn;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableKey;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableKeyColumn;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Type;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.UserDefinedType;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.UserDefinedTypeAttribute;
import com.intellij.database.introspection.DBIntrospectionException;
import com.intellij.database.introspection.DBIntrospectionOptions;
import com.intellij.database.introspection.DBIntrospector;
import com.intellij.database.layoutedQueries.DBFacade;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.PerObjectVersion;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModDatabase;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModMateDatabase;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModNamespace;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicSingleDatabaseRoot;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.properties.JdbcTableType;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.TreePattern;
import com.intellij.database.util.Version;
import com.intellij.openapi.progress.DumbProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Conditions;
import com.intellij.util.ArrayUtil;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBTreeTraverser;
import com.intellij.util.containers.MultiMap;
import org.jetbrains.dekaf.core.ConnectionInfo;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorLegacyModelUtils.familyOf;
import static com.intellij.database.dialects.base.introspector.jdbc.wrappers.MetaDataUtil.qName;

/**
 * Per-connection state (myConnection, myInfo, mySrcLoader) is reset by detachFromDB, while
 * myHelper and its model live from init onward and survive reattaching.
 */
public class JdbcIntrospector implements DBIntrospector {
  /**
   * Fallback database name used by asSchema when a schema record carries none; fillSchemas sets it
   * from the first schema record with a database, and only when the root holds schemas directly.
   */
  private String database;

  private final Dbms myDbms;
  private DatabaseConnection myConnection;
  private ProgressIndicator myIndicator = DumbProgressIndicator.INSTANCE;
  private ModelFactory myModelFactory;
  private PairConsumer<String, Throwable> myErrorSink;
  /**
   * Driver-reported table type names passed as the type filter to meta.tables; null when they
   * could not be read, which means no filtering.
   */
  private String[] myTableTypes;
  /**
   * Object kinds of myTableTypes, used by getTableFamilies to pick which families are refreshed;
   * null means every table-like family is used.
   */
  private Set<ObjectKind> myTableKinds;
  private JdbcIntrospectorHelper myHelper;
  private ConnectionInfo myInfo;
  /**
   * Non-null only while the options ask for sources; ensureHaveSourceLoader keeps this in step
   * with myOptions.
   */
  private @Nullable JdbcSourceLoader mySrcLoader = null;
  @NotNull
  private DBIntrospectionOptions myOptions = BaseIntrospectionFunctions.DEFAULT_OPTIONS;

  public JdbcIntrospector(@NotNull Dbms dbms) {
    myDbms = dbms;
  }

  public void setModelFactory(ModelFactory modelFactory) {
    myModelFactory = modelFactory;
  }

  /**
   * Returns the same text whatever elements are passed.
   */
  @Nullable
  public String collectDiagnosticInfo(@NotNull Iterable<? extends BasicElement> elements) {
    return "JDBC introspector";
  }

  /**
   * Must run once before getModel or any introspection, since myHelper is created here; a second
   * call throws. A model of another Dbms (or null) is replaced by a fresh one from myModelFactory,
   * so setModelFactory must have been called in that case.
   */
  @NotNull
  public BasicModModel init(@Nullable BasicModModel model) {
    if (myHelper != null) {
      throw new IllegalStateException(getClass().getSimpleName() + " already initialized");
    }
    model = model != null && model.getDbms() == myDbms ? model : myModelFactory.createModel(myDbms);
    myHelper = new JdbcIntrospectorHelper(model, myDbms);
    return model;
  }

  /**
   * Reads myInfo, which exists only between attachToDB and detachFromDB.
   */
  @Nullable
  public String getCurrentDatabase() {
    return myInfo.databaseName;
  }

  /**
   * Any earlier connection is detached first, which also drops the source loader; the loader is
   * restored at the end from the current options.
   */
  public void attachToDB(@NotNull DatabaseConnection connection) {
    if (myConnection != null) detachFromDB();
    myConnection = connection;
    if (myDbms != connection.getDbms()) {
      throw new AssertionError(myDbms.getDisplayName() + " does not match " + connection.getDbms().getDisplayName() + ")");
    }
    DBFacade db = null;
    // A short-lived facade is opened only to read ConnectionInfo and is disconnected in finally
    // even if reading fails.
    try {
      db = DBFacadeProvider.createFacadeWithSingleLeasedConnection(connection);
      myInfo = db.getConnectionInfo();
    }
    finally {
      if (db != null) {
        db.disconnect();
      }
    }
    // For DB2 the schema name is rebuilt trimmed so that the exact string comparison in
    // isCurrent(BasicSchema) can match a model schema name.
    if (myDbms.isDb2()) myInfo = new ConnectionInfo(
      myInfo.rdbmsName, myInfo.databaseName,
      myInfo.schemaName == null ? null : myInfo.schemaName.trim(),
      myInfo.userName, myInfo.serverVersion, myInfo.driverVersion);
    ensureHaveSourceLoader();
  }

  /**
   * Creates the loader only when sources are requested and none exists, and drops it when they are
   * not; when presence already matches the options, an existing loader is kept as is.
   */
  public void ensureHaveSourceLoader() {
    boolean withSources = myOptions.getSources() != DBIntrospectionOptions.SourceLoading.NO_SOURCES;
    if (withSources == (mySrcLoader != null)) return;
    if (withSources) {
      mySrcLoader = JdbcSourceLoader.EP.forDbms(myDbms);
    }
    else {
      mySrcLoader = null;
    }
  }

  /**
   * Leaves the model, helper and the database fallback untouched.
   */
  public void detachFromDB() {
    myConnection = null;
    myInfo = null;
    mySrcLoader = null;
  }

  /**
   * Writes the connection's server version onto the model root inside a model modification.
   */
  public void introspectSessionState() {
    getModel().modify(BasicModRoot.class, root -> root.setServerVersion(myConnection.getVersion()));
  }

  /**
   * Null is mapped to the dumb indicator so the introspect methods can call checkCanceled and
   * setText without null checks.
   */
  public void setProgressIndicator(@Nullable ProgressIndicator indicator) {
    myIndicator = indicator == null ? DumbProgressIndicator.INSTANCE : indicator;
  }

  @Nullable
  public ProgressIndicator getProgressIndicator() {
    return myIndicator;
  }

  @NotNull
  public BasicModModel getModel() {
    return myHelper.getModel();
  }

  @NotNull
  public Map<BasicElement, Boolean> retrieveInvalid(@NotNull Iterable<? extends BasicElement> elements) {
    return Collections.emptyMap();
  }

  /**
   * Each public entry point builds a fresh metadata wrapper and passes its casing to the helper
   * before any element is created.
   */
  public void introspectNamespaces() {
    if (myConnection == null) throw new AssertionError("Not connected to database");
    getModel().modify(BasicModRoot.class, root -> {
      DatabaseMetaDataWrapper meta = createMeta();
      myHelper.setCasing(meta.getCasing());
      introspectDatabaseList(meta);
    });
  }

  public void introspectDatabaseSchemas(@NotNull BasicDatabase... databases) {
    if (myConnection == null) throw new AssertionError("Not connected to database");
    getModel().modify(BasicModRoot.class, root -> {
      DatabaseMetaDataWrapper meta = createMeta();
      myHelper.setCasing(meta.getCasing());
      introspectSchemaList(meta, JBIterable.of(databases).filter(BasicModDatabase.class));
    });
  }
  /**
   * With no namespaces the database and schema list is refreshed first; schemas() then returns
   * every in-scope schema, so the whole model is refreshed.
   */
  public void introspectAuto(@NotNull BasicNamespace... namespaces) {
    if (myConnection == null) throw new AssertionError("Not connected to database");
    getModel().modify(BasicModRoot.class, root -> {
      DatabaseMetaDataWrapper meta = createMeta();
      myHelper.setCasing(meta.getCasing());

      if (namespaces.length == 0) introspectDatabaseList(meta);
      introspectSchemas(meta, schemas(namespaces));
    });
  }

  /**
   * Table types are read once per call and shared by every schema; a failure is reported and
   * leaves types and kinds null, so no type filter applies.
   */
  private void introspectSchemas(@NotNull DatabaseMetaDataWrapper meta, @NotNull JBIterable<BasicModSchema> schemas) {
    try {
      myTableTypes = meta.getAllTableTypes();
    }
    catch (SQLException e) {
      myErrorSink.consume("Failed to retrieve table types", e);
      myTableTypes = null;
    }
    // An empty or null type array gives null kinds; otherwise each type name becomes its kind and
    // repeats collapse in the set.
    myTableKinds = ArrayUtil.isEmpty(myTableTypes) ? null : JBIterable.of(myTableTypes)
      .transform(x -> JdbcTableType.findByName(x).getKind())
      .toSet();
    // Groups schemas by their database so the passes can switch catalog once per group; schemas
    // without a database land under a null key.
    MultiMap<BasicModNamespace, BasicModSchema> byCatalog = MultiMap.create();
    for (BasicModSchema schema : schemas) {
      byCatalog.putValue(myHelper.getDatabase(schema), schema);
    }

    // The current catalog is captured before the passes change it and is put back in finally. If
    // reading it throws, the passes are skipped and only the error is reported.
    String catalog = null;
    try {
      catalog = JdbcNativeUtil.computeRemote(() -> meta.getConnection().getRemoteConnection().getCatalog());
      introspectSchemasByCatalogs(meta, byCatalog);
    }
    catch (SQLException e) {
      myErrorSink.consume("Failed to get current catalog", e);
    }
    finally {
      if (catalog != null) {
        String finalCatalog = catalog;
        JdbcNativeUtil.performSafe(() -> meta.getConnection().getRemoteConnection().setCatalog(finalCatalog));
      }
    }
  }

  /**
   * Runs three passes over all grouped schemas: first the element lists, then their children, then
   * table constraints and indices. Because each pass finishes for every schema before the next
   * starts, tables of all grouped schemas already exist when foreign keys are read.
   */
  private void introspectSchemasByCatalogs(@NotNull DatabaseMetaDataWrapper meta,
                                           @NotNull MultiMap<BasicModNamespace, BasicModSchema> byCatalog) {
    forEachSchemaInCatalog(meta, byCatalog, (s) -> {
      introspectTablesInSchema(meta, s);
      introspectRoutinesInSchema(meta, s);
      introspectTypesInSchema(meta, s);
    });
    forEachSchemaInCatalog(meta, byCatalog, (s) -> {
      introspectColumnsInSchema(meta, s);
      introspectPrototypesInSchema(meta, s);
      introspectTypeAttributesInSchema(meta, s);
    });
    forEachSchemaInCatalog(meta, byCatalog, (s) -> {
      ModNamingFamily<BasicModNamedElement> tables = familyOf(s, ObjectKind.TABLE);
      if (tables != null) {
        // Keys are read without cleanup; the key family of each table is cleaned only after
        // foreign keys and indices of the schema have been processed.
        tables.forEach(t -> introspectTableKeys(meta, (BasicModTableOrView)t, false));
        tables.forEach(t -> introspectTableForeignKeys(meta, (BasicModTableOrView)t));
        tables.forEach(t -> introspectTableIndices(meta, (BasicModTableOrView)t));
        tables.forEach(t -> cleanupFamily(t.familyOf(ObjectKind.KEY)));
      }
    });

    // Sources are loaded last, inside writeSources, for every source-aware element found under
    // each schema.
    if (mySrcLoader != null) {
      getModel().writeSources(() -> {
        forEachSchemaInCatalog(meta, byCatalog, (s) -> {
          myIndicator.checkCanceled();
          myIndicator.setText("Sources in " + qName(s));
          mySrcLoader.loadSources(
            DasUtil.dasTraverser().withRoot(s).filter(BasicModSourceAware.class), myConnection);
        });
      });
    }
  }

  /**
   * Before processing a group, the connection's catalog is set to the database name; the null-key
   * group runs on whatever catalog is current at that moment.
   */
  private static void forEachCatalog(@NotNull DatabaseMetaDataWrapper meta,
                                     @NotNull MultiMap<BasicModNamespace, BasicModSchema> grouped,
                                     @NotNull Consumer<Iterable<BasicModSchema>> process) {
    for (Map.Entry<BasicModNamespace, Collection<BasicModSchema>> entry : grouped.entrySet()) {
      String catalog = entry.getKey() == null ? null : entry.getKey().getName();
      if (catalog != null) JdbcNativeUtil.performSafe(() -> meta.getConnection().getRemoteConnection().setCatalog(catalog));
      process.accept(entry.getValue());
    }
  }

  /**
   * Same as forEachCatalog but hands schemas to the consumer one at a time.
   */
  private static void forEachSchemaInCatalog(@NotNull DatabaseMetaDataWrapper meta,
                                             @NotNull MultiMap<BasicModNamespace, BasicModSchema> grouped,
                                             @NotNull Consumer<BasicModSchema> process) {
    forEachCatalog(meta, grouped, (ss) -> ss.forEach(process));
  }

  /**
   * Refreshes the table-like families chosen by getTableFamilies. Cleanup runs even after a failed
   * listing, so any element not reported before the failure is removed.
   */
  public void introspectTablesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    myIndicator.checkCanceled();
    myIndicator.setText("Table list in " + qName(schema));

    JBIterable<ModFamily<? extends BasicModTableOrView>> families = getTableFamilies(schema);
    families.forEach(ModFamily::markChildrenAsSyncPending);
    try (ClosableIt<? extends DatabaseMetaDataWrapper.Table> tableIt = meta.tables(asSchema(schema), null, myTableTypes)) {
      for (DatabaseMetaDataWrapper.Table table : JBIterable.once(tableIt)) {
        myIndicator.checkCanceled();
        myHelper.createTable(schema, table);
      }
    }
    catch (SQLException e) {
      myErrorSink.consume("Failed to retrieve tables in " + qName(schema), e);
    }
    families.forEach(JdbcIntrospector::cleanupFamily);
  }

  /**
   * Candidate kinds are the table and view kinds plus sequences and synonyms; when the driver's
   * table types are known, only kinds among them remain, so other families are neither marked nor
   * cleaned. Families the schema does not have are dropped.
   */
  @NotNull
  private JBIterable<ModFamily<? extends BasicModTableOrView>> getTableFamilies(@NotNull BasicModSchema schema) {
    JBIterable<ObjectKind> kinds = JBIterable.from(ModelConsts.TABLE_OR_VIEW_KINDS).append(ObjectKind.SEQUENCE).append(ObjectKind.SYNONYM);
    if (myTableKinds != null) kinds = kinds.filter(myTableKinds::contains);
    return kinds.<ModFamily<? extends BasicModTableOrView>>transform(kind -> familyOf(schema, kind)).filter(Conditions.notNull());
  }

  /**
   * Only elements of kind TABLE with a key family are read. The cleanup flag lets a caller defer
   * removing stale keys, as introspectSchemasByCatalogs does. Any exception while reading or
   * creating keys is reported under the table's name.
   */
  public void introspectTableKeys(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModTableOrView table, boolean cleanup) {
    ModFamily<?> keys = table.familyOf(ObjectKind.KEY);
    if (table.getKind() != ObjectKind.TABLE || keys == null) return; // skipping

    myIndicator.checkCanceled();
    myIndicator.setText("Keys in " + qName(table));
    keys.markChildrenAsSyncPending();
    try (ClosableIt.GroupingIt<TableKey, TableKeyColumn> keyIt = meta.tableKeys(myHelper.asTable(table))) {
      myHelper.createKeys(table, keyIt);
    }
    catch (Exception ex) {
      myErrorSink.consume(qName(table), ex);
    }
    if (cleanup) cleanupFamily(keys);
  }

  /**
   * Same pattern as keys, but stale foreign keys are always cleaned right after reading.
   */
  public void introspectTableForeignKeys(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModTableOrView table) {
    ModFamily<?> fKeys = table.familyOf(ObjectKind.FOREIGN_KEY);
    if (table.getKind() != ObjectKind.TABLE || fKeys == null) return; // skipping

    myIndicator.checkCanceled();
    myIndicator.setText("Foreign keys in " + qName(table));
    fKeys.markChildrenAsSyncPending();
    try (ClosableIt.GroupingIt<TableFKey, TableFKeyColumn> fkColumnIt = meta.tableFKeyColumns(myHelper.asTable(table))) {
      myHelper.createForeignKeys(table, fkColumnIt);
    }
    catch (Exception ex) {
      myErrorSink.consume(qName(table), ex);
    }
    cleanupFamily(fKeys);
  }

  /**
   * Same pattern as foreign keys, for indices.
   */
  private void introspectTableIndices(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModTableOrView table) {
    ModFamily<?> indices = table.familyOf(ObjectKind.INDEX);
    if (table.getKind() != ObjectKind.TABLE || indices == null) return; // skipping

    myIndicator.checkCanceled();
    myIndicator.setText("Indices in " + qName(table));
    indices.markChildrenAsSyncPending();

    try (ClosableIt.GroupingIt<TableIndex, TableIndexColumn> indexColumnIt = meta.tableIndexColumns(myHelper.asTable(table))) {
      myHelper.createIndices(table, indexColumnIt);
    }
    catch (Exception ex) {
      myErrorSink.consume(qName(table), ex);
    }

    cleanupFamily(indices);
  }

  /**
   * Columns of the whole schema are fetched in one call, restricted to the names of tables already
   * in the model. The grouping iterator yields each table followed by its columns through groupIt,
   * and the table is matched by name; if two families hold the same name, the later one in the map
   * wins.
   */
  public void introspectColumnsInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    myIndicator.checkCanceled();
    myIndicator.setText("Table columns in " + qName(schema));

    JBIterable<BasicModTableOrView> tables = getTableFamilies(schema)
      .flatten(Function.identity())
      .filter(BasicModTableOrView.class);
    final Map<String, BasicModTableOrView> name2Table = new HashMap<>();
    for (BasicModTableOrView table : tables) {
      markChildrenAsSyncPending(familyOf(table, ObjectKind.COLUMN));
      name2Table.put(table.getName(), table);
    }
    try (ClosableIt.GroupingIt<DatabaseMetaDataWrapper.Table, DatabaseMetaDataWrapper.TableColumn>
           columnIt = meta.tableColumns(asSchema(schema), null, name2Table.keySet())) {
      for (DatabaseMetaDataWrapper.Table table : JBIterable.once(columnIt)) {
        myIndicator.checkCanceled();
        myHelper.createColumns(name2Table.get(table.name), columnIt.groupIt());
      }
    }
    catch (SQLException e1) {
      myErrorSink.consume(qName(schema), e1);
    }
    for (BasicModTableOrView table : tables) {
      cleanupFamily(table.familyOf(ObjectKind.COLUMN));
    }
  }

  /**
   * Only object types carry attributes here; the method returns before any metadata call when the
   * schema has none.
   */
  private void introspectTypeAttributesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    myIndicator.checkCanceled();
    ModNamingFamily<?> types = familyOf(schema, ObjectKind.OBJECT_TYPE);
    if (types == null || types.isEmpty()) return;

    myIndicator.setText("Type attributes in " + qName(schema));
    final Map<String, BasicModElement> name2Type = new HashMap<>();
    for (BasicModElement type: types) {
      markChildrenAsSyncPending(familyOf(type, ObjectKind.OBJECT_ATTRIBUTE));
      name2Type.put(type.getName(), type);
    }

    // Attributes come grouped by type, as with columns, and are matched to model types by name.
    try (ClosableIt.GroupingIt<UserDefinedType, UserDefinedTypeAttribute>
           attrIt = meta.userDefinedTypeAttributes(asSchema(schema), null, name2Type.keySet())) {
      for (DatabaseMetaDataWrapper.UserDefinedType type : JBIterable.once(attrIt)) {
        myIndicator.checkCanceled();
        myHelper.createUserDefinedTypeAttributes(name2Type.get(type.name), attrIt.groupIt());
      }
    } catch (SQLException e) {
      myErrorSink.consume(qName(schema), e);
    }

    for (BasicModElement type: types) {
      cleanupFamily(type.familyOf(ObjectKind.OBJECT_ATTRIBUTE));
    }
  }

  /**
   * Fills in the fallback database name when the helper's schema descriptor has none.
   */
  @NotNull
  private DatabaseMetaDataWrapper.Schema asSchema(@NotNull BasicModSchema schema) {
    DatabaseMetaDataWrapper.Schema s = myHelper.asSchema(schema);
    if (s.database == null) s.database = database;
    return s;
  }

  /**
   * Reads arguments for every routine of the schema and its packages in one call; map::guessType
   * is handed to the wrapper as a callback, and each returned routine is resolved through the map.
   * Routine families are sorted again after their arguments are set.
   */
  private void introspectPrototypesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    myIndicator.checkCanceled();
    myIndicator.setText("Prototypes in " + qName(schema));

    JBIterable<ModFamily<?>> routineFamilies = getRoutineFamilies(schema);
    JBIterable<BasicModRoutine> routines = routineFamilies.flatten(Function.identity()).filter(BasicModRoutine.class);
    RoutineMap map = myHelper.createRoutineMap();
    for (BasicModRoutine routine : routines) {
      markChildrenAsSyncPending(familyOf(routine, ObjectKind.ARGUMENT));
      map.put(routine);
    }
    try (ClosableIt.GroupingIt<Routine, RoutineArgument>
           argumentIt = meta.routineArguments(asSchema(schema), null, map::guessType)) {
      for (Routine routine : JBIterable.once(argumentIt)) {
        myIndicator.checkCanceled();
        myHelper.createArguments(map.get(routine), argumentIt.groupIt());
      }
    }
    catch (SQLException e1) {
      myErrorSink.consume(qName(schema), e1);
    }
    for (BasicModRoutine routine : routines) {
      cleanupFamily(routine.familyOf(ObjectKind.ARGUMENT));
    }
    routineFamilies.forEach(ModFamily::sort);
  }

  /**
   * Refreshes standalone routines, package families and routines inside packages, as gathered by
   * getRoutineFamilies.
   */
  private void introspectRoutinesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    myIndicator.checkCanceled();
    myIndicator.setText("Routine list in " + qName(schema));

    JBIterable<ModFamily<?>> routineFamilies = getRoutineFamilies(schema);
    routineFamilies.forEach(ModFamily::markChildrenAsSyncPending);
    try (ClosableIt<? extends Routine> routineIt = meta.routines(asSchema(schema), null, null)) {
      for (Routine routine : JBIterable.once(routineIt)) {
        myIndicator.checkCanceled();
        myHelper.createRoutine(schema, routine);
      }
    }
    catch (SQLException e1) {
      myErrorSink.consume("Failed to retrieve routines in " + qName(schema), e1);
    }
    routineFamilies.forEach(JdbcIntrospector::cleanupFamily);
  }

  /**
   * Adds alias types from meta.types() only for a Sybase schema named dbo (case-insensitive); any
   * other schema gets nothing here.
   */
  private void introspectAdditionalTypes(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    ObjectKind target = null;
    String scName = schema.getName();
    if (myHelper.getDbms().isSybase() && "dbo".equalsIgnoreCase(scName)) {
      target = ObjectKind.ALIAS_TYPE;
    }
    if (target == null) return;

    try (ClosableIt<? extends Type> typesIt = meta.types()) {
      for (Type type : JBIterable.once(typesIt)) {
        myIndicator.checkCanceled();
        myHelper.createType(schema, type, target);
      }
    }
    catch (SQLException e) {
      myErrorSink.consume("Failed to retrieve types in " + qName(schema), e);
    }
  }

  /**
   * Additional types are read between marking and cleanup, so the alias types they create or
   * update count as reported and are not removed.
   */
  private void introspectTypesInSchema(@NotNull DatabaseMetaDataWrapper meta, @NotNull BasicModSchema schema) {
    myIndicator.checkCanceled();
    myIndicator.setText("Types list in " + qName(schema));
    JBIterable<ModFamily<?>> userDefinedTypeFamilies = getUserDefinedTypeFamilies(schema);
    userDefinedTypeFamilies.forEach(ModFamily::markChildrenAsSyncPending);
    try (ClosableIt<? extends UserDefinedType> userDefinedTypesIt = meta.userDefinedTypes(asSchema(schema), null)){
      for (UserDefinedType userDefinedType : JBIterable.once(userDefinedTypesIt)) {
        myIndicator.checkCanceled();
        myHelper.createUserDefinedType(schema, userDefinedType);
      }
    }
    catch (SQLException e1) {
      myErrorSink.consume("Failed to retrieve user types in " + qName(schema), e1);
    }

    introspectAdditionalTypes(meta, schema);

    userDefinedTypeFamilies.forEach(JdbcIntrospector::cleanupFamily);
  }

  /**
   * The root's shape decides the path: a database family means databases then schemas; a
   * root-level schema family means schemas only; neither is an error.
   */
  private void introspectDatabaseList(@NotNull DatabaseMetaDataWrapper meta) {
    if (getModel().getRoot().familyOf(ObjectKind.DATABASE) != null) {
      introspectDatabaseListImpl(meta);
    }
    else if (getModel().getRoot().familyOf(ObjectKind.SCHEMA) != null) {
      introspectSchemaList(meta, JBIterable.empty());
    }
    else {
      throw new GenericIntrospectionException("Model does not contain database/schema namespace", null);
    }
  }

  /**
   * Databases are marked pending, then recreated from the driver's list. When the driver lists
   * none, the schema list is read without databases and the database family is not cleaned, so
   * existing databases stay.
   */
  private void introspectDatabaseListImpl(@NotNull DatabaseMetaDataWrapper meta) {
    final ModNamingFamily<?> databases = familyOf((BasicModElement)getModel().getRoot(), ObjectKind.DATABASE);
    if (databases == null) return;

    databases.markChildrenAsSyncPending();
    boolean haveDb;
    try (ClosableIt<String> dbIt = meta.databases()) {
      haveDb = fillDatabases(dbIt);
    }
    catch (SQLException e1) {
      throw new GenericIntrospectionException("Failed to retrieve databases", e1);
    }

    // Flags are set before schemas are read because the isCurrent filter below is evaluated lazily
    // while introspectSchemaList iterates, so only the database just flagged current gets its
    // schemas refreshed.
    if(haveDb) {
      cleanupFamily(databases);
      updateDatabaseFlags(databases);
      introspectSchemaList(meta, JBIterable.from(databases)
        .filter(BasicModDatabase.class)
        .filter(database -> database.isCurrent()));
    }
    else {
      introspectSchemaList(meta, JBIterable.empty());
      updateDatabaseFlags(databases);
    }
  }

  /**
   * Schemas of the given databases are marked pending and cleaned afterwards; fillSchemas also
   * cleans each family it touches. With no databases in schema-db mode, the names to query come
   * from meta.databases instead.
   */
  private void introspectSchemaList(@NotNull DatabaseMetaDataWrapper meta, @NotNull JBIterable<BasicModDatabase> databases) {
    for (BasicModDatabase db : databases) {
      db.getSchemas().markChildrenAsSyncPending();
    }

    JBIterable<String> dbs = databases.transform(DasUtil.TO_NAME);
    if (databases.isEmpty() && myHelper.isSchemaDbMode()) {
      try (ClosableIt<String> dbIt = meta.databases()) {
        dbs = JBIterable.from(ContainerUtil.collect(dbIt));
      }
      catch (SQLException e) {
        throw new GenericIntrospectionException("Failed to retrieve schemas", e);
      }
    }

    try (ClosableIt<DatabaseMetaDataWrapper.Schema> schemaIt = meta.schemas(dbs)) {
      fillSchemas(schemaIt);
    }
    catch (SQLException e) {
      throw new GenericIntrospectionException("Failed to retrieve schemas", e);
    }
    for (BasicModDatabase db : databases) {
      cleanupFamily(db.getSchemas());
    }
  }

  /**
   * Prefers the namespace isCurrent accepts; otherwise a single namespace is taken. For example,
   * [a] with no current gives a, while [a, b] with no current gives null.
   */
  @Nullable
  private <T extends BasicNamespace> T getCurrentOrSole(@NotNull Iterable<? extends T> namespaces) {
    JBIterable<? extends T> nsp = JBIterable.from(namespaces);
    T current = nsp.filter(namespace -> isCurrent(namespace)).first();
    if (current != null) return current;
    if (nsp.size() == 1) return nsp.first();
    return null;
  }

  /**
   * Handles both model shapes: schemas directly under the root, or schemas under databases the
   * helper creates on demand from each record. The linked set makes sure each family is marked
   * pending only once, when first seen, and is cleaned and flagged once at the end.
   */
  private void fillSchemas(Iterator<DatabaseMetaDataWrapper.Schema> schemaIt) {
    Set<ModNamingFamily<? extends BasicModSchema>> schemaFamilies = new LinkedHashSet<>();
    final ModNamingFamily<? extends BasicModSchema> root = familyOf((BasicModElement)getModel().getRoot(), ObjectKind.SCHEMA);
    if (root != null) {
      root.markChildrenAsSyncPending();
      schemaFamilies.add(root);
    }

    for (DatabaseMetaDataWrapper.Schema schema : JBIterable.once(schemaIt)) {
      if (root == null) {
        BasicModDatabase database = myHelper.createDatabase(schema.database);
        ModNamingFamily<? extends BasicModSchema> schemas = database == null ? null : familyOf(database, ObjectKind.SCHEMA);
        if (schemas != null && schemaFamilies.add(schemas)) {
          schemas.markChildrenAsSyncPending();
        }
      }
      else if (database == null) {
        database = schema.database;
      }
      myHelper.createSchema(schema);
    }
    schemaFamilies.forEach(schemas -> {
      cleanupFamily(schemas);
      updateSchemaFlags(schemas);
    });
  }

  /**
   * When no schema is current and there is more than one, existing flags are left unchanged,
   * unlike updateDatabaseFlags, which clears them all.
   */
  private void updateSchemaFlags(ModNamingFamily<? extends BasicModSchema> schemas) {
    BasicModSchema curSc = getCurrentOrSole(schemas);
    if (curSc != null) {
      schemas.forEach(s -> s.setCurrent(false));
      curSc.setCurrent(true);
    }
  }

  /**
   * Picks the built-in scope matching the root kind, single- or multi-database.
   */
  @NotNull
  public TreePattern getDefaultScope() {
    BasicRoot root = myHelper.getModel().getRoot();
    return root instanceof BasicSingleDatabaseRoot ? BaseSingleDatabaseIntrospectorKt.getSINGLE_DB_SCOPE()
                                                   : BaseMultiDatabaseIntrospectorKt.getMULTI_DB_SCOPE();
  }

  private boolean inScope(@NotNull BasicElement e) {
    return DataSourceSchemaMapping.matches(myOptions.getScope(), e);
  }

  /**
   * An element is introspected if the explicit scope matches it or, when no scope is set, the
   * default scope matches it.
   */
  private boolean isIntrospected(@NotNull BasicElement e) {
    return inScope(e) || (getOptions().getScope().isEmpty() && DataSourceSchemaMapping.matches(getDefaultScope(), e));
  }

  /**
   * Changing options can add or drop the source loader.
   */
  public void setOptions(@NotNull DBIntrospectionOptions options) {
    myOptions = options;
    ensureHaveSourceLoader();
  }

  @NotNull
  public DBIntrospectionOptions getOptions() {
    return myOptions;
  }

  /**
   * Returns true when the driver listed at least one database.
   */
  private boolean fillDatabases(Iterator<String> dbIt) {
    boolean empty = true;
    for (String db : JBIterable.once(dbIt)) {
      empty = false;
      myHelper.createDatabase(db);
    }
    return !empty;
  }

  /**
   * Every database flag is cleared first, then the current or sole one, if any, is flagged.
   */
  private void updateDatabaseFlags(ModNamingFamily<?> root) {
    final JBIterable<BasicModMateDatabase> databases = JBIterable.from(root).filter(BasicModMateDatabase.class);

    final BasicModMateDatabase curDb = getCurrentOrSole(databases);
    for (BasicModMateDatabase database : databases) {
      database.setCurrent(false);
    }

    if (curDb != null) {
      curDb.setCurrent(true);
    }
  }

  private boolean isCurrent(@Nullable BasicNamespace nsp) {
    if (nsp instanceof BasicDatabase) return isCurrent((BasicDatabase)nsp);
    if (nsp instanceof BasicSchema) return isCurrent((BasicSchema)nsp);
    return false;
  }

  /**
   * Exact, case-sensitive match against the connection's database name; false when not attached.
   */
  private boolean isCurrent(@Nullable BasicDatabase db) {
    if (db == null || myInfo == null) {
      return false;
    }
    return db.getName().equals(myInfo.databaseName);
  }

  /**
   * In schema-db mode a schema is current when its name equals the database name. Otherwise it
   * must equal the connection's schema, or, when the driver reports no schema, the user name; for
   * example a null schema and user APP make schema APP current.
   */
  private boolean isCurrent(@Nullable BasicSchema sc) {
    if (sc == null || myInfo == null) return false;

    return myHelper.isSchemaDbMode()
           ? sc.getName().equals(myInfo.databaseName)
           : sc.getName().equals(myInfo.schemaName) ||
             (myInfo.schemaName == null && sc.getName().equals(myInfo.userName));
  }

  public void introspectFragment(@NotNull BasicNamespace namespace, boolean withSources, @NotNull ObjectKind objectKind, @NotNull String... objectNames) {

  }

  @NotNull
  public Map<BasicElement, String[]> introspectNativeDefinitions(@NotNull Iterable<? extends BasicElement> elements,
                                                                 boolean withNestedElements) {
    return Collections.emptyMap();
  }

  public void introspectServerObjects() {
  }

  /**
   * Wraps the connection's metadata and routes the wrapper's own errors to the error sink; a
   * missing connection, null metadata or an SQLException all raise GenericIntrospectionException.
   */
  @NotNull
  private DatabaseMetaDataWrapper createMeta() {
    if (myConnection == null) {
      throw new GenericIntrospectionException("Failed to get connection", null);
    }
    try {
      java.sql.DatabaseMetaData metaData = myConnection.getMetaData();
      if (metaData == null) {
        throw new GenericIntrospectionException("Connection#getMetaData() returns null. No introspection could be performed", null);
      }
      return DatabaseMetaDataWrapper.create(myConnection, metaData).withErrorSink(myErrorSink);
    }
    catch (SQLException e) {
      throw new GenericIntrospectionException("Failed to retrieve meta data", e);
    }
  }

  @NotNull
  public PairConsumer<String, Throwable> getErrorSink() {
    return myErrorSink;
  }

  public void setErrorSink(@NotNull PairConsumer<String, Throwable> consumer) {
    myErrorSink = consumer;
  }

  /**
   * Walks the model and descends only into databases, so schemas under the root or under databases
   * are found but not their children. Given namespaces become the walk's roots. A schema is kept
   * if it is introspected by scope or was passed in explicitly.
   */
  @NotNull
  public JBIterable<BasicModSchema> schemas(@Nullable BasicNamespace... namespaces) {
    JBTreeTraverser<DasObject> traverser = getModel().traverser();
    if (namespaces != null && namespaces.length != 0) {
      traverser = traverser.withRoots(JBIterable.of(namespaces));
    }
    return traverser.expand(Conditions.instanceOf(BasicDatabase.class))
      .filter(BasicModSchema.class)
      .filter(s ->
                isIntrospected(s) ||
                (namespaces != null && ArrayUtil.indexOf(namespaces, s) != -1));
  }

  /**
   * Null-tolerant wrapper, since families looked up by kind may be absent.
   */
  private static void markChildrenAsSyncPending(@Nullable ModFamily f) {
    if (f == null) return;
    f.markChildrenAsSyncPending();
  }

  /**
   * Removes children not reported since marking, then sorts what remains.
   */
  private static void cleanupFamily(@Nullable ModFamily f) {
    if (f == null) return;
    f.removeSyncPendingChildren();
    f.sort();
  }

  /**
   * Collects the schema's routine family, its package family and the routine family of each
   * package.
   */
  @NotNull
  public JBIterable<ModFamily<?>> getRoutineFamilies(@NotNull BasicModSchema schema) {
    JBIterable<ModFamily<?>> routineFamilies = JBIterable.of(schema.familyOf(ObjectKind.ROUTINE));
    ModFamily<?> packages = schema.familyOf(ObjectKind.PACKAGE);
    if (packages != null) {
      JBIterable<ModFamily<?>> pkg = JBIterable.of(packages);
      routineFamilies = routineFamilies
        .append(pkg)
        .append(pkg.flatten(Function.identity()).filter(BasicModElement.class)
                  .transform(element -> element.familyOf(ObjectKind.ROUTINE))
                  .filter(Conditions.notNull()));
    }
    return routineFamilies;
  }

  /**
   * Families for the four user-defined type kinds that the schema actually has.
   */
  @NotNull
  public JBIterable<ModFamily<?>> getUserDefinedTypeFamilies(@NotNull BasicModSchema schema) {
    return JBIterable.of(ObjectKind.ALIAS_TYPE, ObjectKind.COLLECTION_TYPE, ObjectKind.OBJECT_TYPE, ObjectKind.TABLE_TYPE)
      .<ModFamily<?>>transform(schema::familyOf)
      .filter(Conditions.notNull());
  }

  private static class GenericIntrospectionException extends DBIntrospectionException {
    GenericIntrospectionException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * Creates generic JDBC introspectors for any Dbms and reports every server version as supported.
   */
  public static class Factory implements DBIntrospector.Factory {
    /**
     * Maps every Dbms to the default per-object version, so getVersion gives default numbers
     * whatever the kind.
     */
    private static final Map<Dbms, PerObjectVersion> VERSIONS = FactoryMap.create((key) -> PerObjectVersion.DEFAULT.INSTANCE);

    private final Dbms myDbms;

    public Factory(@NotNull Dbms dbms) {
      myDbms = dbms;
    }

    /** The generic factory, registered for any database kind without an introspector of its own. */
    public Factory() {
      this(Dbms.UNKNOWN);
    }

    @NotNull
    @Override
    public DBIntrospector createIntrospector(@NotNull Dbms dbms, @NotNull ModelFactory modelFactory) {
      // Only the model factory is set; options, error sink and connection are left for the caller.
      JdbcIntrospector introspector = new JdbcIntrospector(dbms);
      introspector.setModelFactory(modelFactory);
      return introspector;
    }

    @Override
    public boolean isSupported(@NotNull Version version) {
      return true;
    }

    public boolean isNative() {
      return false;
    }

    @Override
    public int getVersion(@NotNull ObjectKind kind) {
      return VERSIONS.get(myDbms).get(kind);
    }

    @Override
    public boolean isOutdatedCheckSupported(@Nullable BasicElement e) {
      return false;
    }
  }
}
