/*
 * Static helpers for the database tooling, grouped around a few flows. Grid cell values are
 * compared and hashed through valuesEqual and valueHashCode, which share one set of rules. Object
 * definitions are loaded by the tryLoad methods, which all use the same acquire, query, release
 * pattern on a ConnectionProvider and use concatStringResults to join the rows into text. Other
 * groups cover search path and schema switching, driver and dialect guessing, and small VFS
 * attribute, paging and UI helpers. The only state is constant fields and the LOG logger, so every
 * method can be called from any caller without setup.
 */
package com.intellij.database.util;

import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.console.ExecutionEnvironmentHelper;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcDriverManager;
import com.intellij.database.console.JdbcEngine;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.data.types.BaseDomainRegistry;
import com.intellij.database.data.types.ColumnRef;
import com.intellij.database.data.types.ColumnRefKt;
import com.intellij.database.data.types.DomainRegistry;
import com.intellij.database.data.types.PredicateOperation;
import com.intellij.database.data.types.PredicateSpecKt;
import com.intellij.database.data.types.PredicateValue;
import com.intellij.database.data.types.PredicateValuesKt;
import com.intellij.database.data.types.PredicatesHelperKt;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.dataSource.DataSourceSchemaMapping;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceCore;
import com.intellij.database.dataSource.SchemaControl;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.dataSource.connection.statements.SmartStatements;
import com.intellij.database.dataSource.connection.statements.StandardExecutionMode;
import com.intellij.database.dataSource.connection.statements.StandardResultsProcessors;
import com.intellij.database.dataSource.srcStorage.DbSrcFileSystem;
import com.intellij.database.dataSource.srcStorage.DbSrcUtils;
import com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore;
import com.intellij.database.dataSource.url.JdbcUrlParser;
import com.intellij.database.dataSource.url.JdbcUrlParserUtil;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridUtil;
import com.intellij.database.datagrid.GridModel;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.datagrid.mutating.ColumnQueryData;
import com.intellij.database.datagrid.mutating.RowQueryData;
import com.intellij.database.dbimport.DataImporter;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.DatabaseDialectHelper;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.editor.DatabaseEditorHelper;
import com.intellij.database.extractors.DataExtractor;
import com.intellij.database.extractors.DisplayHtmlValuesExtractor;
import com.intellij.database.extractors.ExtractorsUtil;
import com.intellij.database.extractors.HtmlValuesExtractor;
import com.intellij.database.extractors.ObjectFormatter;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasIndex;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MetaModel;
import com.intellij.database.model.ModelHelper;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.basic.BasicTableOrView;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPackage;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbRoutine;
import com.intellij.database.psi.DbTable;
import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.JdbcInjection;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemoteClob;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.remote.jdbc.helpers.PgBaseJdbcHelper;
import com.intellij.database.remote.jdbc.impl.BitString;
import com.intellij.database.run.ReservedCellValue;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.run.ui.DataGridDocumentationProvider;
import com.intellij.database.run.ui.grid.editors.GridCellEditorsUtil;
import com.intellij.database.script.generator.NamingService;
import com.intellij.database.script.generator.NamingServices;
import com.intellij.database.script.generator.dml.DmlHelper;
import com.intellij.database.script.generator.dml.DmlTaskKt;
import com.intellij.database.script.generator.dml.DmlUtilKt;
import com.intellij.database.script.generator.dml.ValuesWhereClause;
import com.intellij.database.script.generator.dml.ValuesWhereClauseTask;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.database.view.DatabaseDialogsHelper;
import com.intellij.execution.rmi.RemoteUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.colors.EditorColorsUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.openapi.vfs.encoding.EncodingManager;
import com.intellij.openapi.vfs.newvfs.FileAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCreateStatement;
import com.intellij.sql.psi.SqlCreateViewStatement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.sql.psi.SqlResultSetExpression;
import com.intellij.sql.psi.SqlTokenType;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.ThreeState;
import com.intellij.util.ThrowableConvertor;
import com.intellij.util.TriConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBTreeTraverser;
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;

import gnu.trove.THashSet;
import gnu.trove.TObjectHashingStrategy;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComboBox;

import kotlin.Triple;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;

/**
 * Final utility class with a private constructor. Many methods call the DbImplUtilCore versions
 * and narrow the result with tryCast, for example to DatabaseDialectEx, LocalDataSource or
 * ModelHelper.
 */
public final class DbImplUtil extends DbImplUtilCore {
  private static final Logger LOG = Logger.getInstance(DbImplUtil.class);
  /**
   * Format string with a single %s slot. Both tryToSetReadOnly overloads fill it with the Dbms
   * when the driver rejects a read-only change.
   */
  private static final String READ_ONLY_WARNING = "Read-only mode is not supported. Dbms: %s";
  /**
   * Method reference to canConnectTo(DbElement), kept as a Condition so getDataSourcesForExec can
   * pass it straight to JBIterable.filter.
   */
  public static final Condition<DbElement> CAN_CONNECT_TO = DbImplUtil::canConnectTo;

  /**
   * Exact set of Dbms families for which supportsOffset answers true. A family that is not listed
   * here, including a close variant of a listed one, reports false.
   */
  private static final Set<Dbms> SUPPORTS_OFFSET_DBS = ContainerUtil.set(Dbms.CLICKHOUSE, Dbms.MONGO, Dbms.HIVE, Dbms.MYSQL, Dbms.MYSQL_AURORA, Dbms.MARIA, Dbms.COCKROACH,
                                                                         Dbms.POSTGRES,
                                                                         Dbms.GREENPLUM, Dbms.REDSHIFT, Dbms.VERTICA, Dbms.SQLITE, Dbms.BIGQUERY, Dbms.COUCHBASE_QUERY);

  /**
   * Written inside the ESCAPE clause by composeWhereItemWithParameters. Values bound to that
   * placeholder must be escaped with this same character, or LIKE patterns will match literally
   * where they should not.
   */
  private static final char ESCAPE_CHAR = '#';

  /**
   * Reads column 1 of every remaining row as a string and consumes the result set in the process.
   * An empty result gives an empty list, not null.
   */
  public static final ThrowableConvertor<RemoteResultSet, List<String>, Exception> RS_AS_STRING_LIST = rs -> {
    ArrayList<String> res = new ArrayList<>();
    while (rs.next()) {
      res.add(rs.getString(1));
    }
    return res;
  };

  private DbImplUtil() {
  }

  /**
   * Calls the three-argument form with no Dbms, so the MONGO rule that rejects equality across
   * numeric types never applies here.
   */
  public static boolean valuesEqual(Object v1, Object v2) {
    return valuesEqual(v1, v2, null);
  }

  /**
   * Tries a chain of checks, each returning YES, NO or UNSURE, and stops at the first definite
   * answer. Example: Integer 1 against Long 1 fails simpleEquals because the classes differ.
   * numberEquals then finds long 1 equals 1 and double 1.0 equals 1.0, so the result is YES, which
   * the MONGO family turns into NO. ReservedCellValue.NULL is first mapped to null, so it equals a
   * plain null.
   */
  public static boolean valuesEqual(Object v1, Object v2, @Nullable Dbms dbms) {
    if (v1 == ReservedCellValue.NULL) v1 = null;
    if (v2 == ReservedCellValue.NULL) v2 = null;

    // simpleEquals only yields YES or UNSURE. A mismatch here still falls through to the
    // type-specific checks below.
    ThreeState result = simpleEquals(v1, v2);
    if (result == ThreeState.UNSURE) {
      result = numberEquals(v1, v2);
      // For MONGO, numbers of the same class were already matched by simpleEquals. Numbers of
      // different classes are therefore treated as different values, even when numerically equal.
      if (result == ThreeState.YES && dbms != null && dbms.is(Dbms.MONGO)) {
        result = ThreeState.NO;
      }
    }
    if (result == ThreeState.UNSURE) {
      result = arrayEquals(v1, v2);
    }
    if (result == ThreeState.UNSURE) {
      result = clobEquals(v1, v2);
    }
    // Any pair that none of the checks could decide, for example a String against an Integer,
    // counts as unequal.
    if (result == ThreeState.UNSURE) {
      result = ThreeState.NO;
    }
    return result.toBoolean();
  }

  @Nullable
  public static Charset guessCharsetFromContent(byte @NotNull [] content) {
    if (content.length == 0) return StandardCharsets.UTF_8;
    CharsetToolkit toolkit = new CharsetToolkit(content, Charset.defaultCharset(), false);
    Charset fromBOM = toolkit.guessFromBOM();
    if (fromBOM != null) return fromBOM;
    CharsetToolkit.GuessedEncoding guessedEncoding = toolkit.guessFromContent(content.length);
    switch (guessedEncoding) {
      case SEVEN_BIT:
      case VALID_UTF8: return StandardCharsets.UTF_8;
    }
    return null;
  }

  @Nullable
  public static String validateDetectedString(@Nullable String string) {
    if (string == null) return null;
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      if (c < ' ' && c != '\n' && c != '\r' && c != '\t') return null;
    }
    return string;
  }

  /**
   * Hash rules that match valuesEqual, so both can back a hash-based collection together. Numbers
   * mix their long and double views, so Integer 1 and Long 1 hash alike, just as numberEquals
   * reports them equal. byte[] and char[] hash by content, matching arrayEquals. A ClobInfo hashes
   * as its data string, matching the clob-to-String comparison.
   */
  public static int valueHashCode(Object v) {
    if (v == ReservedCellValue.NULL) v = null;
    if (v instanceof Number) {
      Number n = (Number)v;
      return Long.valueOf(n.longValue()).hashCode() * 31
             + Double.valueOf(n.doubleValue()).hashCode();
    }
    else if (v instanceof byte[]) {
      return Arrays.hashCode((byte[])v);
    }
    else if (v instanceof char[]) {
      return Arrays.hashCode((char[])v);
    }
    else if (v instanceof LobInfo.ClobInfo) {
      return Comparing.hashcode(((LobInfo.ClobInfo)v).data);
    }
    return Comparing.hashcode(v);
  }

  private static ThreeState simpleEquals(Object v1, Object v2) {
    return Comparing.equal(v1, v2) ? ThreeState.YES : ThreeState.UNSURE;
  }

  /**
   * Both the long and the double view must agree. Example: 1 against 1.5 gives long 1 on both
   * sides, but the doubles differ, so the result is NO. The extra NaN test makes two NaN values
   * equal, because NaN == NaN is false in Java. Non-numbers return UNSURE.
   */
  private static ThreeState numberEquals(Object v1, Object v2) {
    Number n1 = ObjectUtils.tryCast(v1, Number.class);
    Number n2 = ObjectUtils.tryCast(v2, Number.class);
    if (n1 == null || n2 == null) return ThreeState.UNSURE;

    long l1 = n1.longValue();
    long l2 = n2.longValue();

    double d1 = n1.doubleValue();
    double d2 = n2.doubleValue();

    return ThreeState.fromBoolean(l1 == l2 && (d1 == d2 || (Double.isNaN(d1) && Double.isNaN(d2))));
  }

  private static ThreeState arrayEquals(Object v1, Object v2) {
    // Only arrays of the same runtime class are considered, and only byte[] and char[] are
    // compared by content. Any other array type stays UNSURE and ends as unequal in valuesEqual.
    if (v1 != null && v2 != null && v1.getClass() == v2.getClass() && v1.getClass().isArray()) {
      if (v1 instanceof byte[]) return ThreeState.fromBoolean(Arrays.equals((byte[])v1, (byte[])v2));
      if (v1 instanceof char[]) return ThreeState.fromBoolean(Arrays.equals((char[])v1, (char[])v2));
    }

    return ThreeState.UNSURE;
  }

  private static ThreeState clobEquals(Object v1, Object v2) {
    // A clob can match another clob or a plain String on either side. Any other pairing is UNSURE.
    // A truncated clob never compares equal, because the comparison would only see part of its
    // content.
    LobInfo.ClobInfo info1 = ObjectUtils.tryCast(v1, LobInfo.ClobInfo.class);
    LobInfo.ClobInfo info2 = ObjectUtils.tryCast(v2, LobInfo.ClobInfo.class);

    if (info1 != null && info2 != null) {
      if (info2.isTruncated()) {
        return ThreeState.NO;
      }
      return ThreeState.fromBoolean(clobStringEquals(info1, info2.data));
    }
    else if (info1 != null && v2 instanceof String) {
      return ThreeState.fromBoolean(clobStringEquals(info1, (String)v2));
    }
    else if (info2 != null && v1 instanceof String) {
      return ThreeState.fromBoolean(clobStringEquals(info2, (String)v1));
    }
    else {
      return ThreeState.UNSURE;
    }
  }

  private static boolean clobStringEquals(@NotNull LobInfo.ClobInfo lob, @Nullable String s) {
    // Returns false whenever the lob is flagged truncated, even if its data happens to equal s.
    return !lob.isTruncated() && Objects.equals(lob.data, s);
  }

  @Nullable
  public static DbElement findElement(@Nullable DbDataSource dataSource, @Nullable DasObject object) {
    if (dataSource == null || object == null) return null;
    return ((DbDataSourceImpl)dataSource).findElement(object);
  }

  public static @NotNull Casing getCasing(@NotNull Dbms dbms, @NotNull DatabaseMetaData meta) throws SQLException {
    // How the driver says plain and quoted identifiers are stored: folded up or down, kept as
    // written (MIXED), or compared exactly (EXACT).
    Case plain = meta.storesUpperCaseIdentifiers() ? Case.UPPER : meta.storesLowerCaseIdentifiers() ? Case.LOWER :
                 meta.supportsMixedCaseIdentifiers() ? Case.EXACT : Case.MIXED;
    Case quoted = meta.storesUpperCaseQuotedIdentifiers() ? Case.UPPER : meta.storesLowerCaseQuotedIdentifiers() ? Case.LOWER :
                  meta.supportsMixedCaseQuotedIdentifiers() ? Case.EXACT : Case.MIXED;
    return Casing.create(plain, quoted);
  }

  public static DdlBuilder createBuilderForExec(@NotNull DatabaseDialectEx dialect) {
    // Builder for generated SQL that is executed: references are schema-qualified and identifiers
    // are always quoted.
    return new DdlBuilder().withDialect(dialect).qualifyReferences(true).quoteIdentifiers(true);
  }

  public static DdlBuilder createBuilderForUIExec(@NotNull Dbms dbms) {
    return createBuilderForUIExec(dbms, null);
  }

  public static DdlBuilder createBuilderForUIExec(@NotNull DatabaseDialectEx dialect) {
    return createBuilderForUIExec(dialect, null);
  }

  public static DdlBuilder createBuilderForUIExec(@NotNull Dbms dbms, @Nullable DasObject object) {
    return createBuilderForUIExec(getDatabaseDialect(dbms), object);
  }

  public static boolean omitSchemaQualifier() {
    // Registry switch, default false. When it is on, the UI builders stop qualifying references
    // with the schema.
    return Registry.is("database.query.generation.omit.schema.qualifier", false);
  }

  public static DdlBuilder createBuilderForUIExec(@NotNull DatabaseDialectEx dialect, @Nullable DasObject object) {
    // Starts from the exec settings, then sets qualification from the registry switch and turns
    // quoting off. When object has a DbDataSource ancestor, identifier casing follows that data
    // source. Otherwise the builder keeps its default casing.
    DdlBuilder builder =
      createBuilderForExec(dialect).qualifyReferences(!omitSchemaQualifier()).quoteIdentifiers(false);
    DbElement tablesNs = getDbElement(object);

    return tablesNs != null ? builder.withCasingFor(tablesNs) : builder;
  }

  @Nullable
  private static DbElement getDbElement(@Nullable DasObject object) {
    return DasUtil.getParentOfClass(object, DbDataSource.class, false);
  }

  public static @NotNull String findFreeAlias(@NotNull Project project, @NotNull Dbms dbms, @NotNull String query, @NotNull String alias) {
    // If the query does not parse, the alias comes back unchanged.
    SqlResultSetExpression expression = DbSqlUtil.parseSqlQuery(project, DbSqlUtilCore.getSqlDialect(dbms), query, null);
    if (expression == null) return alias;
    // Collects the name of every identifier in the parsed query. The lookup is case-sensitive.
    final Set<String> names = SyntaxTraverser.psiTraverser(expression).filter(SqlIdentifier.class).transform(e -> e.getName()).toSet();
    int i = 1;
    String s = alias;
    // Appends a counter that starts at 1 until the name is unused. Example: alias "t" in a query
    // that already uses t and t1 gives "t2".
    while (names.contains(s)) {
      s = alias + i++;
    }
    return s;
  }

  public static void resultSetToString(String title,
                                       RemoteResultSet resultSet,
                                       int size,
                                       Dbms dbms,
                                       DataExtractor.Text extractor,
                                       CharOut out) throws Exception {
    // Reads at most size rows, each LOB capped by the per-value byte limit from settings. Nothing
    // at all is written for an empty result, not even the title. title is a format string that
    // receives the row count, so "%d rows" becomes "3 rows". Row numbers given to the extractor
    // start at 1.
    DataConsumer.Column[] columns = JdbcEngine.getColumnDescriptors(RemoteUtil.castToLocal(resultSet, ResultSet.class), getDatabaseDialect(dbms));
    final int maxLobLength = DatabaseSettings.getSettings().getBytesLimitPerValue();
    final RemoteResultSet.DataRetrievingOptions options = new RemoteResultSet.DataRetrievingOptions(size, maxLobLength, false);
    List<Object[]> data = resultSet.getObjects(options);
    List<DataConsumer.Row> rows = new ArrayList<>(data.size());
    if (data.isEmpty()) return;
    for (int i = 0; i < data.size(); i++) {
      rows.add(DataConsumer.Row.create(i + 1, data.get(i)));
    }
    out.append(String.format(title, data.size()));
    ExtractorsUtil.extract(out, dbms, Arrays.asList(columns), extractor, rows);
  }

  public static boolean isConnected(@NotNull DbElement element) {
    // Only elements whose delegate is a LocalDataSource can count as connected. Any other delegate
    // gives false.
    Object delegate = element.getDelegate();
    Project project = element.getProject();
    return delegate instanceof LocalDataSource && isConnected(project, (LocalDataSource)delegate);
  }

  @Nullable
  public static Domain getDomain(@Nullable DasTypedObject column) {
    // Finds the domain registry for the column's Dbms and looks it up by the column's type name
    // only. Returns null when the column or the registry is missing.
    if (column == null) return null;
    DomainRegistry registry = BaseDomainRegistry.get(DbImplUtilCore.getDbms(column), null);
    return registry == null ? null : registry.getDomain(new TypeNameColumnDescriptor(column.getDataType().typeName));
  }


  public static boolean isConnected(@NotNull Project project, @NotNull LocalDataSource delegate) {
    // Connected means the project's JDBC driver manager holds at least one active configuration
    // for this data source.
    return !JdbcDriverManager.getDriverManager(project).getActiveConfigurations(delegate).isEmpty();
  }

  public static int getActiveConnectionCount(@NotNull LocalDataSource delegate) {
    // Counts the application-wide active connections whose connection point refers to this exact
    // data source instance. An equal but different instance is not counted.
    int result = 0;
    for (DatabaseConnection connection : DatabaseConnectionManager.getInstance().getActiveConnections()) {
      if (delegate == connection.getConnectionPoint().getDataSource()) {
        result++;
      }
    }
    return result;
  }


  public static boolean canConnectTo(@Nullable DbElement element) {
    // A null element, or one whose data source delegate is not a LocalDataSource, cannot be
    // connected to.
    final Object ds = element == null ? null : element.getDataSource().getDelegate();
    return ds instanceof LocalDataSource && canConnectTo((LocalDataSource)ds);
  }

  public static boolean isInLocalDataSource(@Nullable DbElement element) {
    Object ds = element == null ? null : element.getDataSource().getDelegate();
    return ds instanceof LocalDataSource;
  }

  public static boolean hasDriverFiles(@NotNull LocalDataSource dataSource) {
    return !dataSource.getClasspathElements().isEmpty();
  }

  /**
   * Checks only that the configuration is present, not that it works: a non-blank URL, at least
   * one driver classpath entry and a non-blank driver class.
   */
  public static boolean canConnectTo(@NotNull LocalDataSource dataSource) {
    if (StringUtil.isEmptyOrSpaces(dataSource.getUrl())) return false;
    if (!hasDriverFiles(dataSource)) return false;
    String driverClass = dataSource.getDriverClass();
    if (StringUtil.isEmptyOrSpaces(driverClass)) return false;

    return true;
  }

  public static boolean canConnectToAndModify(@Nullable DbElement element) {
    // Adds to canModify that a connection must be possible. Writes are also refused while a data
    // import is busy on the element.
    return element != null && element.isWritable() && DbImplUtil.canConnectTo(element) && !DataImporter.isBusy(element);
  }

  public static boolean canModify(@Nullable DbElement element) {
    return element != null && element.isWritable() && !DataImporter.isBusy(element);
  }

  @Nullable
  public static GuardedRef<DatabaseConnection> getDatabaseConnection(@NotNull DbElement element,
                                                                     @NotNull DatabaseDepartment department) throws Exception {
    // Returns null for data sources that are not local. Otherwise it opens a session connection in
    // the given department, with the search path set to the element's namespace.
    Object ds = element.getDataSource().getDelegate();
    if (!(ds instanceof LocalDataSource)) return null;
    SearchPath path = SearchPath.of(ObjectPaths.of(DasUtil.getNamespace(element)));
    Project project = element.getProject();
    LocalDataSource localDataSource = (LocalDataSource)ds;
    GuardedRef<DatabaseConnection> connection =
      DatabaseSessionManager.facade(project, localDataSource, path, null, department).connect();
    // After connecting, the catalog is set to the element's catalog inside
    // JdbcNativeUtil.performSafe. The GuardedRef is then handed to the caller.
    JdbcNativeUtil.performSafe(() -> connection.get().getRemoteConnection().setCatalog(DasUtil.getCatalog(element)));
    return connection;
  }

  public static boolean isRemoteProcessDown(@NotNull Throwable e) {
    // Treats a ConnectException anywhere in the cause chain, or an UnmarshalException whose direct
    // cause is an EOFException, as the remote JDBC process having gone away.
    if (ExceptionUtil.findCause(e, ConnectException.class) != null) return true;
    UnmarshalException unmarshal = ExceptionUtil.findCause(e, UnmarshalException.class);
    return unmarshal != null && unmarshal.getCause() instanceof EOFException;
  }

  public static void setStatementParameter(@NotNull RemotePreparedStatement statement,
                                           @NotNull ColumnDescriptor column,
                                           @Nullable Object value,
                                           @NotNull Dbms dbms,
                                           boolean needsEscaping,
                                           int idx) throws Exception {
    // The descriptor's Java class, type name and JDBC type go along with the parameter index. The
    // value is converted by prepareValue for the Dbms before it is bound.
    ColumnInfo info = new ColumnInfo(column.getJavaClassName(), column.getTypeName(), column.getType(), idx);
    statement.setObject(prepareValue(dbms, value), info, needsEscaping, idx);
  }

  /** Ends the statement the builder holds: its delimiter and a new line. */
  public static @NotNull DdlBuilder endStatement(@NotNull DdlBuilder builder) {
    return builder.symbol(";").newLine();
  }

  public static @NotNull Dbms getDbms(@NotNull BasicElement element) {
    BasicModel model = element.getModel();
    // Elements without a model take the Dbms from the model of their meta object instead.
    return model == null ? element.getMetaObject().getModel().dbms : model.getDbms();
  }

  @NotNull
  public static ModelHelper getModelHelper(@NotNull BasicElement element) {
    return ObjectUtils.tryCast(DbImplUtilCore.getModelHelper(element), ModelHelper.class);
  }

  @NotNull
  public static ModelHelper getModelHelper(@NotNull Dbms dbms) {
    return ObjectUtils.tryCast(DbImplUtilCore.getModelHelper(dbms), ModelHelper.class);
  }

  public static void resolveKey(@NotNull BasicModForeignKey fkey, @NotNull List<String> refColNames) {
    // Looks for a key in the referenced table whose column-name list equals refColNames exactly,
    // in the same order, and records the first such key's name. Example: refColNames ["a","b"]
    // does not match a key on ["b","a"]. With no columns, no referenced table or no match, the
    // reference is cleared to null.
    if (!refColNames.isEmpty()) {
      BasicTableOrView table = fkey.getRefTable();
      if (table != null) {
        for (BasicKey key : JBIterable.from(table.familyOf(ObjectKind.KEY)).filter(BasicKey.class)) {
          if (refColNames.equals(key.getColNames())) {
            fkey.setRefKeyName(key.getName());
            return;
          }
        }
      }
    }
    fkey.setRefKeyName(null);
  }

  public static boolean isSchemaDbMode(BasicModModel model, Dbms family) {
    // True only for MySQL-family models whose root has no DATABASE family, so that schemas stand
    // in for databases.
    return model.getRoot().familyOf(ObjectKind.DATABASE) == null && family.isMysql();
  }


  @Nullable
  public static Object prepareValue(@NotNull Dbms family, @Nullable Object value) {
    if (value == null || value == ReservedCellValue.NULL) {
      return null;
    }
    if (value instanceof JdbcInjectable) {
      return ((JdbcInjectable)value).injection(family);
    }
    if (value instanceof ObjectFormatter.ImageInfo) {
      return ((ObjectFormatter.ImageInfo)value).bytes;
    }
    if (value instanceof ObjectFormatter.TextInfo) {
      return ((ObjectFormatter.TextInfo)value).bytes;
    }
    if (value instanceof BitString) {
      return ((BitString)value).getBytes();
    }
    if (value instanceof Date) {
      return prepareDate((Date)value);
    }
    return value;
  }

  private static @NotNull Object prepareDate(@NotNull Date value) {
    // Timestamp and Time values are bound as they are. Every other Date, including java.sql.Date,
    // is rebuilt as an SQL date and wrapped in a DateInjection.
    return value instanceof Timestamp || value instanceof Time ? value : new JdbcInjection.DateInjection(JdbcNativeUtil.createSqlDate(value));
  }

  public static boolean canInsertBlob(@NotNull DataGrid grid,
                                      @NotNull ModelIndex<DataConsumer.Row> row,
                                      @NotNull ModelIndex<DataConsumer.Column> column) {
    // Uses the JDBC type guessed for editing this cell. BINARY, BLOB, LONGVARBINARY and VARBINARY
    // accept binary content.
    int type = GridCellEditorsUtil.guessJdbcTypeForEditing(grid, row, column);
    return type == Types.BINARY || type == Types.BLOB || type == Types.LONGVARBINARY || type == Types.VARBINARY;
  }

  public static boolean canInsertClob(@NotNull DataGrid grid,
                                      @NotNull ModelIndex<DataConsumer.Row> row,
                                      @NotNull ModelIndex<DataConsumer.Column> column) {
    // Character-like JDBC types, including fixed and national variants and SQLXML, can take text
    // loaded from a file.
    int type = GridCellEditorsUtil.guessJdbcTypeForEditing(grid, row, column);
    return type == Types.CLOB ||
           type == Types.NCLOB ||
           type == Types.LONGVARCHAR ||
           type == Types.LONGNVARCHAR ||
           type == Types.CHAR ||
           type == Types.VARCHAR ||
           type == Types.NCHAR ||
           type == Types.NVARCHAR ||
           type == Types.SQLXML;
  }

  public static LobInfo.FileClobInfo clobFromFile(@NotNull VirtualFile virtualFile) {
    // Uses the encoding configured for the file. If there is none, the charset name is null, and
    // FileClobInfo has to cope with that.
    Charset encoding = EncodingManager.getInstance().getEncoding(virtualFile, true);
    String charset = encoding != null ? encoding.name() : null;
    File file = new File(virtualFile.getPath());
    return new LobInfo.FileClobInfo(file, charset);
  }

  @NotNull
  public static LobInfo.FileBlobInfo blobFromFile(@NotNull VirtualFile virtualFile) {
    // Wraps the file's local path without reading it. The content is read later, when the blob is
    // used.
    return new LobInfo.FileBlobInfo(new File(virtualFile.getPath()));
  }

  public static void tryLoadFirstNRows(DatabaseConnection connection, String query, final StringBuilder sb, int rows) {
    // Convenience form with an empty title and a StringBuilder sink. Any failure is written into
    // sb as an HTML message instead of being thrown.
    try {
      tryLoadFirstNRows("", connection, query, CharOut.Util.newSink(sb), rows);
    } catch (Exception e) {
      exceptionToHtml(e, "Unable to load table data", sb);
    }
  }

  public static void tryLoadFirstNRows(final String title, final DatabaseConnection connection, String query, final CharOut sb, final int rows) throws Exception {
    // A null connection produces no output and no error.
    if (connection == null) {
      return;
    }

    // Runs the query once and renders its first result as HTML through a custom formatter. Images
    // become reference tags built from a copy with the bytes stripped, and all other text is
    // HTML-escaped. The colour comes from the documentation popup's colour key and must resolve to
    // non-null.
    SmartStatements.poweredBy(connection).simple().noisy().execute(query, StandardExecutionMode.QUERY, StandardResultsProcessors.results(rs -> {
      ObjectFormatter converter = new ObjectFormatter() {
        @Override
        public @Nullable String objectToString(@Nullable Object o, DataConsumer.Column column, Dbms dbms, @NotNull ObjectFormatter.Mode mode) {
          Object o1 = objectToObject(o, column, dbms);
          if (o1 instanceof ObjectFormatter.ImageInfo) {
            ObjectFormatter.ImageInfo info = (ObjectFormatter.ImageInfo)o1;
            String s = super.objectToString(info.stripBytes(), column, dbms, mode);
            return DataGridDocumentationProvider.createImageRefTag(info, s);
          }
          else{
            String s = super.objectToString(o1, column, dbms, mode);

            return HtmlValuesExtractor.escapeChars(s);
          }
        }
      };
      Color color = Objects.requireNonNull(EditorColorsUtil.getGlobalOrDefaultColor(DocumentationComponent.COLOR_KEY));
      HtmlValuesExtractor extractor = new DisplayHtmlValuesExtractor(color, converter);
      resultSetToString(title, rs, rows, connection.getDbms(), extractor, sb);
    }));
  }

  public static StringBuilder exceptionToHtml(Exception e, String str, StringBuilder sb) {
    // Output shape is the label, a colon and a line break, then the exception's toString inside
    // code tags, followed by another line break. Returns the same builder for chaining.
    sb.append(str).append(":<br>");
    sb.append("<code>").append(e).append("</code><br>");
    return sb;
  }


  public static void tryLoadViewDefinition(ConnectionProvider provider, @NotNull DbTable element, final StringBuilder sb) throws Exception {
    // Returns without output when the dialect cannot load view definitions, when the provider
    // cannot be acquired, or when the dialect has no query.
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!dialect.supportsViewDefinition()) {
      return;
    }
    try {
      if (!provider.acquire()) {
        return;
      }
      Dbms dbms = element.getDataSource().getDbms();

      Pair<String, ConcatenationProps> query = dialect.sqlViewDefinition(element);
      if (query == null) return;
      // Remembers where this definition starts, so text already in sb is kept and only the new
      // part is rewritten below.
      int initialLength = sb.length();
      concatStringResults(provider.getConnection(), dbms, query.first, 0, sb, query.second);

      // Post-processing runs only if the query appended anything. Each branch turns the raw text
      // into a runnable script for its family: a full CREATE VIEW, a leading DROP, CREATE changed
      // to ALTER, or DROP plus GO.
      if (sb.length() > initialLength) {
        if (dbms.isMysql() || dbms.isPostgres() || dbms.isOracle()) {
          DdlBuilder builder = DatabaseDialogsHelper.createDdlBuilder(element, false);
          // For these families the query returns only the view body, so the appended text is
          // replaced by a full CREATE VIEW statement built around it.
          String fullDefinition = dialect.sqlCreateView(builder, element, sb.substring(initialLength)).getStatement();
          sb.setLength(initialLength);
          sb.append(fullDefinition);
        }
        else if (dbms.isDerby()) {
          DdlBuilder builder = DatabaseDialogsHelper.createDdlBuilder(element, false);
          sb.insert(initialLength, dialect.sqlDropView(builder, element, true).getStatement() + ";\n");
        }
        else if (dbms.isMicrosoft()) {
          replaceTokenInDefinition(element, sb, dbms, SqlCreateViewStatement.class, SqlCommonKeywords.SQL_CREATE, SqlCommonKeywords.SQL_ALTER);
        }
        else if (dbms.isSybase()) {
          DdlBuilder builder = DatabaseDialogsHelper.createDdlBuilder(element, false);
          sb.insert(
            initialLength,
            dialect.sqlDropView(builder, element, true).newLine().keyword("GO").getStatement() + "\n"
          );
        }
        else if (dbms.isH2()) {
          // Assumes the H2 definition starts with "CREATE " and inserts "OR REPLACE " right after
          // those seven characters.
          sb.insert(
            initialLength + "CREATE ".length(),
            "OR REPLACE "
          );
        }
      }
    }
    finally {
      // Runs on every path, including the one where acquire returned false.
      provider.release();
    }
  }


  @Nullable
  public static DasNamespace getSearchPathObjectForSwitch(@NotNull DbDataSource dataSource, @Nullable DasObject dasObject) {
    // Resolves the local data source and dialect of a DbDataSource and calls the overload below.
    return getSearchPathObjectForSwitch(getMaybeLocalDataSource(dataSource), getDatabaseDialect(dataSource), dasObject);
  }

  @Nullable
  public static DasNamespace getSearchPathObjectForSwitch(@Nullable LocalDataSourceCore dataSource,
                                                          @NotNull DatabaseDialectEx dialect,
                                                          @Nullable DasObject dasObject) {
    // With automatic schema control, or with no local data source, this is the plain search-path
    // object. Under any other control only Postgres-family sources give a result, and that result
    // is raised to database level. Example: under manual control, a table in schema s of database
    // d resolves to s and then to d. A DATABASE object is returned as it is.
    if (dasObject == null) return null;
    SchemaControl control = dataSource == null ? SchemaControl.AUTOMATIC : dataSource.getSchemaControl();
    if (control != SchemaControl.AUTOMATIC) {
      if (!dialect.getDbms().isPostgres()) return null;
      DasNamespace object = getSearchPathObject(dialect, dasObject);
      if (dasObject.getKind() == ObjectKind.DATABASE) {
        return ObjectUtils.tryCast(dasObject, DasNamespace.class);
      }
      if (object != null && object.getKind() == ObjectKind.SCHEMA) {
        return ObjectUtils.tryCast(object.getDasParent(), DasNamespace.class);
      }
      return object;
    }
    return getSearchPathObject(dialect, dasObject);
  }

  public static @Nullable DasNamespace getSearchPathObjectForSwitch(@Nullable DbElement element) {
    return element == null ? null : getSearchPathObjectForSwitch(element.getDataSource(), element);
  }

  public static @Nullable ObjectPath getSearchPathObject(@NotNull Dbms dbms, @Nullable ObjectPath objectPath) {
    // SQLite simply uses the nearest SCHEMA ancestor. Other families take the dialect's
    // search-path kind and the meta model's first path from it to the root. The method then walks
    // up objectPath and returns the first ancestor whose kind is on that path, or null when the
    // dialect defines no such kind.
    if (objectPath == null) return null;
    if (dbms.isSqlite()) return objectPath.findParent(ObjectKind.SCHEMA, false);
    ObjectKind kind = getDatabaseDialect(dbms).getSearchPathObjectKind();
    List<ObjectKind> path = (kind == null  ? null : getMetaModel(dbms).getPathsToRoot(kind).first());
    List<ObjectKind> pathsToRoot = path == null ? Collections.singletonList(kind) : path;
    return kind == null ? null : JBIterable.generate(objectPath, o -> o.parent).find(o -> pathsToRoot.contains(o.kind));
  }

  public static @Nullable DasNamespace getSearchPathObject(@Nullable DbElement element) {
    // A null element gives null. Otherwise the element's own dialect is used.
    return element == null ? null : getSearchPathObject(getDatabaseDialect(element), element);
  }

  public static void tryLoadProcedureDefinition(@NotNull ConnectionProvider provider, @NotNull DbRoutine element, @NotNull StringBuilder sb)
    throws Exception {
    // Tries the dialect helper first. A non-empty definition from it is appended as it is, and the
    // generic query is skipped.
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!(dialect instanceof DatabaseDialectEx)) return;

    try {
      if (!provider.acquire()) return;

      try {
        String fromDialect = DatabaseDialectHelper.geInstance(dialect).tryToLoadProcedureDefinition(element, provider.getConnection());
        if (StringUtil.isNotEmpty(fromDialect)) {
          sb.append(fromDialect);
          return;
        }
      }
      catch (Exception e) {
        // A helper failure is swallowed only when the dialect also supports the generic query
        // below, which then serves as the fallback. Otherwise the exception propagates.
        if (!dialect.supportsProcedureDefinition()) {
          throw e;
        }
      }

      if (!dialect.supportsProcedureDefinition()) return;

      Dbms dbms = getDbms(element);
      Pair<String, ConcatenationProps> query = dialect.sqlProcedureDefinition(element);

      // Loads into a separate builder, so sb only ever receives a complete, adjusted definition.
      StringBuilder definition =
        concatStringResults(provider.getConnection(), dbms, query.first, 0, new StringBuilder(), query.second);
      if (!StringUtil.isEmptyOrSpaces(definition.toString())) {
        DdlBuilder builder = DatabaseDialogsHelper.createDdlBuilder(element, false);
        // Each branch adds the prefix this family needs to make the loaded text re-runnable:
        // CREATE OR REPLACE, a CREATE ALIAS wrapper quoted with $$, a leading DROP, or CREATE
        // changed to ALTER.
        if (dbms.isOracle()) {
          definition.insert(0, builder.keywords("create", "or", "replace").space().getStatement());
        }
        else if (dbms.isH2()) {
          definition.insert(0, (builder.keywords("create", "alias").space().qualifiedRef(element).space().keyword("as")
                                 .space().symbol("$$").getStatement())).append("$$");
        }
        else if (dbms.isDb2()) {
          definition.insert(0, dialect.sqlDropProcedure(builder, element).getStatement() + ";\n");
        }
        else if (dbms.isMicrosoft()) {
          replaceTokenInDefinition(element, definition, dbms, SqlCreateStatement.class, SqlCommonKeywords.SQL_CREATE, SqlCommonKeywords.SQL_ALTER);
        }
        else if (dbms.isSybase()) {
          // DROP FUNCTION or DROP PROCEDURE is chosen by whether the trimmed text starts with
          // "create function", ignoring case. The name is qualified through the dialect, and the
          // DROP is followed by a GO line.
          builder.keyword("drop").space().keyword(StringUtil.startsWithIgnoreCase(definition.toString().trim(), "create function") ? "function" : "procedure").space();
          dialect.qualifiedIdentifier(builder, element.getName(), element, element);
          builder.newLine();
          builder.keyword("go").newLine();
          definition.insert(0, builder.getStatement());
        }
        String trim = definition.toString().trim();
        sb.append(trim);

        // T-SQL families end with a GO line instead of a semicolon. Other families get a semicolon
        // only when the trimmed definition lacks one.
        if (dbms.isTransactSql()) {
          sb.append(DatabaseDialogsHelper.createDdlBuilder(element, false).clear().newLine().keyword("go").getStatement());
        }
        else if (!trim.endsWith(";")) {
          sb.append(";");
        }
      }
    }
    finally {
      provider.release();
    }
  }

  private static void replaceTokenInDefinition(@NotNull DbElement element,
                                               @NotNull StringBuilder sb,
                                               @NotNull Dbms dbms,
                                               @NotNull Class<? extends SqlDefinition> defClazz,
                                               @NotNull SqlTokenType fromToken,
                                               @NotNull SqlTokenType toToken) {
    // Parses the text read-only in the Dbms's SQL dialect. Offsets in the parse tree match offsets
    // in sb because both come from the same string.
    SqlFile psi = SqlPsiFacade.getInstance(element.getProject()).createROFile(DbSqlUtilCore.getSqlDialect(dbms), sb.toString());
    SyntaxTraverser<PsiElement> st = SyntaxTraverser.psiTraverser(psi);
    // Skips nodes until the first defClazz statement, then takes the first token of fromToken's
    // type. Only that single occurrence is replaced, and when none is found sb stays unchanged.
    PsiElement keyword = st.traverse().skipWhile(Conditions.notInstanceOf(defClazz)).filter(Conditions.compose(st.api.TO_TYPE, Conditions.equalTo(fromToken))).first();
    if (keyword != null) {
      TextRange r = st.api.rangeOf(keyword);
      int i0 = r.getStartOffset(), i1 = r.getEndOffset();
      // The new keyword copies the letter case of the old one, falling back to EXACT when no case
      // can be detected. Example: "create" becomes "alter" and "CREATE" becomes "ALTER".
      String replacement = ObjectUtils.notNull(Case.forString(sb.substring(i0, i1)), Case.EXACT).apply(toToken.toString());
      sb.replace(i0, i1, replacement);
    }
  }

  public static boolean isEditableTable(@NotNull Dbms dbms, @Nullable ObjectKind kind) {
    // Asks the DML helper registered for this Dbms whether objects of this kind can be edited.
    return DmlHelper.Companion.getEP().forDbms(dbms).isEditableTable(kind);
  }

  public static @NotNull MetaModel getMetaModel(@NotNull DbElement element) {
    DbDataSource dataSource = element.getDataSource();
    return getMetaModel(dataSource);
  }

  public static @NotNull MetaModel getMetaModel(@NotNull DbDataSource dataSource) {
    return getMetaModel((DasDataSource)dataSource);
  }

  public static @NotNull MetaModel getMetaModel(@NotNull DasDataSource dataSource) {
    // Uses the live model's meta model when the data source holds a BaseModel. Otherwise it falls
    // back to the generic meta model for the Dbms.
    BaseModel model = ObjectUtils.tryCast(dataSource.getModel(), BaseModel.class);
    if (model != null) {
      return model.getMetaModel();
    }
    return getMetaModel(dataSource.getDbms());
  }

  public static @NotNull DatabaseDialectEx getDatabaseDialect(@NotNull DbElement element) {
    return DbImplUtilCore.getDatabaseDialect(element);
  }

  public static @NotNull Dbms getDbms(@NotNull JdbcConsole console) {
    return console.getDataSource().getDbms();
  }

  public static boolean isGenericSupport(Dbms dbms) {
    // Families in PSEUDO_SUPPORTED always count as generic. Others count only when both their SQL
    // dialect and their database dialect are the generic ones.
    if (dbms.in(Dbms.PSEUDO_SUPPORTED)) return true;

    DatabaseDialectEx db = getDatabaseDialect(dbms);
    SqlLanguageDialect sql = DbSqlUtilCore.getSqlDialect(dbms);
    return SqlDialects.isGenericDialect(sql) && DatabaseDialects.isGenericDialect(db);
  }

  public static @NotNull DatabaseDialectEx getDatabaseDialect(@NotNull JdbcConsole console) {
    return getDatabaseDialect(console.getDataSource());
  }

  public static @NotNull DatabaseDialectEx getDatabaseDialect(@NotNull RawConnectionConfig connectionInfo) {
    // Never null: when no dialect can be guessed from the connection info, the generic dialect is
    // used.
    return ObjectUtils.notNull(guessDatabaseDialect(connectionInfo), DatabaseDialects.getGenericDialect());
  }

  protected static @Nullable DatabaseDialectEx guessDatabaseDialect(@Nullable Dbms dbms) {
    return ObjectUtils.tryCast(DbImplUtilCore.guessDatabaseDialect(dbms), DatabaseDialectEx.class);
  }

  @Nullable
  public static DatabaseDialect guessDatabaseDialect(@Nullable DasObject object) {
    return guessDatabaseDialect(guessDbms(object));
  }

  @Nullable
  public static Dbms guessDbms(@Nullable DasObject object) {
    // Unwraps a DbElement to its delegate first. Model elements report their model's Dbms, or null
    // without a model. SQL PSI elements report the Dbms of their file's SQL dialect. Anything else
    // gives null.
    Object o = object instanceof DbElement ? ((DbElement)object).getDelegate() : object;
    return o instanceof BasicElement ? ((BasicElement)o).getModel() == null ? null : ((BasicElement)o).getModel().getDbms() :
           o instanceof SqlElement ? ((SqlElement)o).getContainingFile().getLanguage() instanceof SqlLanguageDialect ? ((SqlLanguageDialect) ((SqlElement)o).getContainingFile().getLanguage()).getDbms() : null :
           null;
  }

  public static boolean hasUniqueIndex(@NotNull DasTable table) {
    // True when any INDEX child of the table is a DasIndex flagged unique.
    return table.getDasChildren(ObjectKind.INDEX).filter(index -> index instanceof DasIndex && ((DasIndex)index).isUnique()).isNotEmpty();
  }

  public static boolean supportsDynamicSchemaSwitching(@NotNull LocalDataSource dataSource) {
    // Switching is refused only when a dialect is known, the source is MySQL-family and it is set
    // read-only. Every other combination allows it.
    DatabaseDialectEx dialect = guessDatabaseDialect(dataSource);
    return dialect == null || !dataSource.getDbms().isMysql() || !dataSource.isReadOnly();
  }

  public static void tryLoadPackageDefinition(ConnectionProvider provider, @NotNull DbPackage element, boolean spec, StringBuilder sb)
    throws Exception {
    // Gated on package support. The Dbms is read before acquiring, because only the query needs
    // the connection.
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!dialect.supportsPackageDefinition()) {
      return;
    }
    Dbms dbms = element.getDataSource().getDbms();
    try {
      if (!provider.acquire()) {
        return;
      }

      Pair<String, ConcatenationProps> query =
        spec ? dialect.sqlPackageDefinition(element) : dialect.sqlPackageBodyDefinition(element);

      StringBuilder def = concatStringResults(provider.getConnection(), dbms, query.first, 0, new StringBuilder(), query.second);

      // Detects the letter case from at most the first seven characters, defaulting to EXACT. When
      // the text starts with "package" or "PACKAGE", a CREATE OR REPLACE prefix is added in that
      // case. Example: "package body p ..." becomes "create or replace package body p ...". Mixed
      // case such as "Package" gets no prefix.
      Case caseMode = ObjectUtils.notNull(Case.forString(def.substring(0, Math.min(def.length(), 7))), Case.EXACT);

      if (StringUtil.startsWith(def, "package") || StringUtil.startsWith(def, "PACKAGE")) {
        def.insert(0, caseMode.apply("CREATE OR REPLACE "));
      }

      sb.append(def);
    }
    finally {
      provider.release();
    }
  }

  public static void tryLoadSequenceDefinition(ConnectionProvider provider, DbTable element, final StringBuilder sb) throws Exception {
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!dialect.supportsSequenceDefinition()) {
      return;
    }
    Dbms dbms = element.getDataSource().getDbms();
    // The DROP statement is built before connecting but reaches sb only together with the loaded
    // definition. If acquire fails, sb gets nothing.
    StringBuilder builder = new StringBuilder();
    String drop = dialect.sqlDropSequence(DatabaseDialogsHelper.createDdlBuilder(element, false), element, false).getStatement() + ";\n";
    builder.append(drop);
    try {
      if (!provider.acquire()) {
        return;
      }
      Pair<String, ConcatenationProps> query = dialect.sqlSequenceDefinition(element);
      concatStringResults(provider.getConnection(), dbms, query.first, 0, builder, query.second);
      sb.append(builder);
    }
    finally {
      provider.release();
    }
  }

  public static void tryLoadTableDefinition(ConnectionProvider provider, DbTable element, final StringBuilder sb) throws Exception {
    // Empty or blank results from the dialect helper add nothing to sb. release runs in every
    // case.
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!(dialect instanceof DatabaseDialectEx)) return;
    if (!dialect.supportsTableDefinition()) {
      return;
    }
    try {
      if (!provider.acquire()) {
        return;
      }
      String sql = DatabaseDialectHelper.geInstance(dialect).tryToLoadTableDefinition(element, provider.getConnection());
      if (!StringUtil.isEmptyOrSpaces(sql)) {
        sb.append(sql);
      }
    }
    finally {
      provider.release();
    }
  }

  public static Map<String, Object> tryLoadTableInfo(ConnectionProvider provider, DbTable element)
    throws Exception {
    // Returns an empty map, never null, when the dialect cannot load table info or the provider
    // cannot be acquired.
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!(dialect instanceof DatabaseDialectEx)) return Collections.emptyMap();
    if (!dialect.supportsTableInfo()) {
      return Collections.emptyMap();
    }
    try {
      if (!provider.acquire()) {
        return Collections.emptyMap();
      }
      return DatabaseDialectHelper.geInstance(dialect).tryToLoadTableInfo(element, provider.getConnection());
    }
    finally {
      provider.release();
    }
  }

  public static void tryLoadSynonymDefinition(ConnectionProvider provider, DbTable element, final StringBuilder sb) throws Exception {
    // Gated by table-definition support rather than a synonym-specific check. A blank but
    // non-empty result is still appended.
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!(dialect instanceof DatabaseDialectEx)) return;
    if (!dialect.supportsTableDefinition()) {
      return;
    }
    try {
      if (!provider.acquire()) {
        return;
      }
      String sql = DatabaseDialectHelper.geInstance(dialect).tryToLoadSynonymDefinition(element, provider.getConnection());
      if (!StringUtil.isEmpty(sql)) {
        sb.append(sql);
      }
    }
    finally {
      provider.release();
    }
  }

  public static boolean isScriptFile(@Nullable Project project, @Nullable VirtualFile file) {
    // SQL files according to the project's filter, or JavaScript files when MONGO is in use.
    return DbSqlUtil.SQL_FILE_FILTER(project).value(file) || isJSScriptFile(project, file);
  }

  public static boolean isJSScriptFile(Project project, VirtualFile file) {
    // A file counts as a script only if it has the js extension or the JavaScript file type, and
    // the project has at least one MONGO-family data source.
    if (("js".equals(file.getExtension()) || FileTypeRegistry.getInstance().getFileTypeByFile(file).getName().equals("JavaScript"))) {
      for (LocalDataSourceCore ds : DbSrcUtilsCore.getDataSources(project)) {
        if (ds.getDbms().isMongo()) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isDatabaseVirtualFile(@Nullable VirtualFile file) {
    // Covers both kinds of database-backed files: source-storage files and element virtual files.
    if (file == null) {
      return false;
    }
    return DbSrcUtilsCore.isDbSrcFile(file) || file instanceof DatabaseElementVirtualFileImpl;
  }

  @Nullable
  public static DbDataSource findDataSource(@NotNull Project project, @Nullable VirtualFile file) {
    if (DbSrcUtilsCore.isDbSrcFile(file)) {
      return DbPsiFacade.getInstance(project).findDataSource(DbSrcUtilsCore.getDataSource(file));
    }
    else if (file instanceof DatabaseElementVirtualFileImpl) {
      DatabaseElementVirtualFileImpl dbFile = (DatabaseElementVirtualFileImpl)file;
      return dbFile.findDataSource(project);
    }
    return null;
  }

  @Nullable
  public static DbElement findElement(@NotNull Project project, @Nullable VirtualFile file) {
    if (DbSrcUtilsCore.isDbSrcFile(file)) {
      return DbSrcUtils.findDbElement(project, file.getPath(), DbElement.class);
    }
    else if (file instanceof DatabaseElementVirtualFileImpl) {
      return ((DatabaseElementVirtualFileImpl)file).findElement(project);
    }
    return null;
  }

  @Nullable
  public static ObjectKind getKind(@NotNull VirtualFile file) {
    if (DbSrcUtilsCore.isDbSrcFile(file)) {
      return DbSrcUtils.getKind(file.getPath());
    }
    else if (file instanceof DatabaseElementVirtualFileImpl) {
      return ((DatabaseElementVirtualFileImpl)file).getObjectKind();
    }
    return null;
  }

  @Nullable
  public static VirtualFile findSourceVirtualFile(@NotNull DbElement o, boolean refresh) {
    VirtualFile file = findVirtualFileInSourceStorage(o, false, refresh);
    if (file != null) {
      return file;
    }
    else {
      return o.getVirtualFile();
    }
  }

  @Nullable
  public static VirtualFile findDataVirtualFile(@NotNull DbElement o, boolean refresh) {
    ObjectKind kind = o.getKind();
    if (isDataTable(kind)) {
      return DatabaseElementVirtualFileImpl.findFile(o, false);
    }
    else {
      return findSourceVirtualFile(o, refresh);
    }
  }

  @Nullable
  public static VirtualFile findVirtualFileInSourceStorage(@Nullable DbElement o, boolean original, boolean refresh) {
    Object rawObject = o != null ? o.getDelegate() : null;
    if (rawObject instanceof BasicSourceAware) {
      VirtualFile vf = DbSrcUtils.findDbSrcFile(o.getDataSource(), o, refresh);
      if (vf != null) {
        return original ?
               DbSrcFileSystem.getInstance().getBaseFile(vf, false) :
               vf;
      }
    }

    return null;
  }

  @Nullable
  public static String loadDefinitionFromStorage(@Nullable DbElement o) {
    VirtualFile file = findVirtualFileInSourceStorage(o, true, false);
    if (file == null) {
      return null;
    }
    try {
      return VfsUtilCore.loadText(file);
    }
    catch (IOException e) {
      return null;
    }
  }

  public static boolean canSwitchTo(@NotNull SearchPath to, @NotNull DatabaseDialectEx dialect) {
    // Switching is possible exactly when the dialect can produce a set-search-path statement for
    // this path.
    return dialect.sqlSetSearchPath(to) != null;
  }

  @Nullable
  public static String getSearchPathSql(@NotNull SearchPath to, @NotNull LocalDataSource dataSource, @NotNull DatabaseDialectEx dialect) {
    // FORBID control disables switching entirely. Otherwise the dialect's statement for the full
    // path is tried first. If the dialect cannot produce one and the current object is a schema,
    // the statement for the schema's database is returned instead. Example: the dialect cannot set
    // schema s but can set its database d, so the SQL for d comes back.
    SchemaControl control = dataSource.getSchemaControl();
    if (control == SchemaControl.FORBID) return null;

    String setSchemaSql = dialect.sqlSetSearchPath(to);
    if (setSchemaSql != null) return setSchemaSql;

    ObjectPath current = to.getCurrent();
    ObjectPath db = current.kind != ObjectKind.SCHEMA ? null : current.findParent(ObjectKind.DATABASE, true);
    return db == null ? null : dialect.sqlSetSearchPath(SearchPath.of(db));
  }

  public static boolean switchSchemaThroughJdbc(@NotNull SearchPath path,
                                                @NotNull DatabaseConnection connection,
                                                @NotNull LocalDataSource dataSource) throws SQLException {
    SchemaControl control = dataSource.getSchemaControl();
    if (control == SchemaControl.FORBID) return false;
    // JDBC-level switching applies only to ClickHouse and to generic-dialect sources. Everything
    // else returns false so the caller can use SQL instead.
    if (!dataSource.getDbms().isClickHouse() && !DatabaseDialects.isGenericDialect(getDatabaseDialect(dataSource))) return false;
    ObjectPath schema = path.getCurrent().findParent(ObjectKind.SCHEMA, false);
    // ClickHouse has no separate schema call, so the schema name is passed as the catalog.
    if (dataSource.getDbms().isClickHouse()) {
      if (schema == null) return false;
      JdbcNativeUtil.performRemote(() -> connection.getRemoteConnection().setCatalog(schema.name));
    }
    else {
      ObjectPath database = path.getCurrent().findParent(ObjectKind.DATABASE, false);
      if (schema == null && database == null) return false;
      // The catalog is set before the schema. Returning true means the calls were issued, not that
      // the server changed anything.
      JdbcNativeUtil.performRemote(() -> {
        if (database != null) connection.getRemoteConnection().setCatalog(database.name);
        if (schema != null) connection.getRemoteConnection().setSchema(schema.name);
      });
    }

    return true;
  }

  public static @NotNull <T extends ColumnDescriptor> List<T> getWhereClauseColumns(@Nullable DasTable table,
                                                                                    @NotNull List<T> descriptors,
                                                                                    @NotNull Dbms dbms) {
    // Primary key columns are picked first, matched without regard to case, so key column "ID"
    // selects descriptor "id". Without a key, the MONGO family uses an "_id" column. If neither
    // yields a column, every descriptor that isSuitable accepts is used.
    DasTableKey primaryKey = table == null ? null : DasUtil.getPrimaryKey(table);
    List<T> result = new ArrayList<>(descriptors.size());
    if (primaryKey != null) {
      Set<String> set = new THashSet<>(CaseInsensitiveStringHashingStrategy.INSTANCE);
      ContainerUtil.addAll(set, primaryKey.getColumnsRef().names());
      result.addAll(ContainerUtil.filter(descriptors, descriptor -> set.contains(descriptor.getName())));
    }
    else if (dbms.is(Dbms.MONGO)) {
      T idColumn = ContainerUtil.find(descriptors, descriptor -> "_id".equals(descriptor.getName()));
      if (idColumn != null) {
        result.add(idColumn);
      }
    }

    if (!result.isEmpty()) return result;
    result.addAll(ContainerUtil.filter(descriptors, descriptor -> isSuitable(descriptor, dbms)));
    return result;
  }

  public static boolean supportsDomainAuth(@Nullable DatabaseDriver driver) {
    // Domain authentication needs Windows and a driver identified, by id or by driver class, as
    // one of the two listed SQL Server drivers.
    return SystemInfo.isWindows
           && driver != null
           && ("sqlserver.ms".equals(driver.getId()) ||
               "sqlserver.jtds".equals(driver.getId()) ||
               "com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driver.getDriverClass()) ||
               "net.sourceforge.jtds.jdbc.Driver".equals(driver.getDriverClass()));
  }

  public static boolean supportsOffset(@Nullable Dbms dbms) {
    return dbms != null && SUPPORTS_OFFSET_DBS.contains(dbms);
  }

  public static boolean isSchema(@NotNull DasObject object) {
    return isSchema(object.getKind());
  }

  public static boolean isSchema(@NotNull ObjectKind kind) {
    return kind == ObjectKind.SCHEMA || kind == ObjectKind.EXTERNAL_SCHEMA;
  }

  @Nullable
  public static DasNamespace getTopSingleNamespace(@Nullable DasObject object) {
    ObjectKind kind = object == null ? null : object.getKind();
    if (kind != ObjectKind.ROOT && kind != ObjectKind.DATABASE) {
      return DasUtil.dasParents(object).filter(DasNamespace.class).first();
    }
    final JBIterable<DasObject> ns = DasUtil.<DasObject>dasTraverser()
      .withRoot(object)
      .expand(Conditions.compose(DasUtil.TO_KIND, o -> o == ObjectKind.ROOT || o == ObjectKind.DATABASE))
      .traverse();
    DasObject result = ns.filter(DasUtil.byKind(ObjectKind.SCHEMA)).single();
    if (result == null) result = ns.filter(DasUtil.byKind(ObjectKind.DATABASE)).single();
    return result instanceof DasNamespace ? (DasNamespace)result : null;
  }

  public static boolean supportsReadOnlyChangeOnTheFly(@NotNull Dbms dbms) {
    // Families whose connections cannot change the read-only flag after opening.
    return !dbms.isSqlite() && !dbms.isHive() && dbms != Dbms.SNOWFLAKE && dbms != Dbms.COCKROACH;
  }

  public static void tryToSetReadOnly(@NotNull DatabaseConnection connection, boolean isReadOnly) {
    // Failures are logged with the Dbms and not rethrown, since read-only mode is optional.
    // Throwable is caught, so driver errors are covered too.
    try {
      connection.setReadOnly(isReadOnly);
    }
    catch (Throwable t) {
      LOG.warn(String.format(READ_ONLY_WARNING, connection.getDbms()), t);
    }
  }

  public static void tryToSetReadOnly(@NotNull RemoteConnection remoteConnection, boolean isReadOnly, Dbms dbms) {
    try {
      remoteConnection.setReadOnly(isReadOnly);
    }
    catch (Throwable t) {
      LOG.warn(String.format(READ_ONLY_WARNING, dbms), t);
    }
  }

  public static boolean supportsReadOnlyChangeDuringTx(@NotNull Dbms family) {
    // Only MYSQL allows changing read-only inside an open transaction.
    return family == Dbms.MYSQL;
  }

  @Nullable
  public static DbDataSource findDataSourceByFile(@NotNull Project project, @Nullable VirtualFile file) {
    if (file == null) return null;

    // Looks for a file-based data source. The "file" parameter of each parsed JDBC URL is made
    // absolute and system-independent, then compared exactly with the file path. Sources without a
    // parsable URL or without that parameter are skipped.
    for (DbDataSource dataSource : DbPsiFacade.getInstance(project).getDataSources()) {
      LocalDataSourceCore d = getMaybeLocalDataSource(dataSource);
      JdbcUrlParser parsed = JdbcUrlParserUtil.parsed(d);
      String path = parsed == null ? null : parsed.getParameter("file");
      if (path == null) continue;
      path = FileUtil.toSystemIndependentName(PathManager.getAbsolutePath(path));
      if (Objects.equals(path, file.getPath())) {
        return dataSource;
      }
    }

    return null;
  }

  public static boolean isTableFile(@NotNull VirtualFile file) {
    // A data-editor file whose object kind is a data table.
    return DatabaseEditorHelper.isDataFile(file) && isDataTable(getKind(file));
  }

  @NotNull
  public static TriConsumer<DdlBuilder, List<DasColumn>, Dbms> defaultWhereCondition(@NotNull String[] columnNames,
                                                                                     @NotNull String[] values,
                                                                                     @Nullable Version version) {
    // Returns a generator that is run later. The column names are resolved against the columns
    // given at that time, and values[i] pairs with the i-th resolved column, so values must cover
    // every column that resolves. All predicates use the default operators, are joined with AND,
    // and are written into the builder by the Dbms's DML generator.
    return (builder, columns, dbms) -> {
      List<ColumnRef> actualColumns = ColumnRefKt.toColumnsRef(columns, columnNames);
      List<Triple<ColumnRef, PredicateValue, Set<PredicateOperation>>> v = new ArrayList<>();
      for (int i = 0; i < actualColumns.size(); i++) {
        v.add(new Triple<>(actualColumns.get(i), PredicateValuesKt.predicateValue(values[i]), PredicateSpecKt.DEFAULT_OPS));
      }

      ValuesWhereClauseTask task =
        DmlTaskKt.whereClause(new ValuesWhereClause(v, "AND", null))
          .version(version)
          .build(builder);

      DmlUtilKt.dmlGenerator(dbms).generate(task);
    };
  }

  public static String @NotNull [] formatValues(@NotNull DataGrid dataGrid,
                                                @NotNull String @NotNull [] columnNames,
                                                Object[] values) {
    ArrayList<String> formattedValues = new ArrayList<>();
    // Reads the database-data model, so the columns are those of the query result. values[i] is
    // formatted with the column named columnNames[i].
    GridModel<DataConsumer.Row, DataConsumer.Column> model = dataGrid.getDataModel(DataAccessType.DATABASE_DATA);
    Dbms dbms = DataGridUtil.getDbms(dataGrid);

    ObjectFormatter objectFormatter = new ObjectFormatter();
    for (int i = 0; i < columnNames.length; i++) {
      ModelIndex<DataConsumer.Column> idx = DataGridUtil.findColumn(dataGrid, columnNames[i]);

      formattedValues.add(formatValue(model.getColumn(idx), objectFormatter, dbms, values[i]));
    }

    return ArrayUtil.toStringArray(formattedValues);
  }

  @Nullable
  public static String formatValue(@Nullable DataConsumer.Column column, @NotNull ObjectFormatter objectFormatter, @NotNull Dbms dbms,
                                   @Nullable Object value) {
    // Without a column the value's toString is used, and null stays null. With a column, the
    // formatter uses the mode of this Dbms's predicates helper.
    return column == null ? value == null ? null : value.toString() :
           objectFormatter.objectToString(value, column, dbms, PredicatesHelperKt.predicatesHelper(dbms).getMode());
  }

  public static void closeSafe(@Nullable AutoCloseable closeable) {
    // A null argument is allowed and ignored.
    if (closeable == null) return;

    try {
      closeable.close();
    }
    catch (Exception e) {
      // ignored
    }
  }

  public static String concatStringResults(final DatabaseConnection connection,
                                           final Dbms dbms,
                                           final String query,
                                           int forcedColumn,
                                           final ConcatenationProps props) throws SQLException {
    // String form that works on a new builder and trims the joined result.
    return concatStringResults(connection, dbms, query, forcedColumn ,new StringBuilder(), props).toString().trim();
  }

  public static StringBuilder concatStringResults(final DatabaseConnection connection,
                                                  final Dbms dbms,
                                                  final int forcedColumn,
                                                  final String query,
                                                  final StringBuilder sb,
                                                  final ConcatenationProps props) throws SQLException {
    // Same as the next overload with forcedColumn placed before query. It only reorders the
    // arguments.
    return concatStringResults(connection, dbms, query, forcedColumn, sb, props);
  }

  public static StringBuilder concatStringResults(final DatabaseConnection connection,
                                                  final Dbms dbms,
                                                  final String query,
                                                  final int forcedColumn,
                                                  final StringBuilder sb,
                                                  final ConcatenationProps props) throws SQLException {
    // Runs the query and feeds every result set it returns into the same builder, one after
    // another.
    SmartStatements.poweredBy(connection).simple().noisy().execute(query, StandardExecutionMode.QUERY, StandardResultsProcessors.allResults(rs -> concatStringResults(rs, dbms, forcedColumn, sb, props)));

    return sb;
  }

  private static void concatStringResults(RemoteResultSet rs, Dbms dbms, int forcedColumn, StringBuilder sb, ConcatenationProps props) throws Exception {
    // Joins all rows of one result set into sb. forcedColumn > 0 reads only that column, otherwise
    // columns 1 through the column count are read. Example: rows ("a","b") and ("c",null) with
    // colSep "," and rowSep "\n" give "a,b\nc".
    DataConsumer.Column[] columns = JdbcEngine.getColumnDescriptors(RemoteUtil.castToLocal(rs, ResultSet.class), getDatabaseDialect(dbms));

    int columnCount = columns.length;

    int start = sb.length();

    while (rs.next()) {
      // A row separator is added once anything has been written for this result set, even if the
      // previous row added nothing.
      if (start !=  sb.length()) {
        sb.append(props.rowSep);
      }
      CharSequence s;

      int rowStart = sb.length();

      for (int i = forcedColumn > 0 ? forcedColumn : 1; i <= (forcedColumn > 0 ? forcedColumn : columnCount); ++i) {
        s = extractString(rs.getObject(i));
        // Values that are not text or clobs, and SQL nulls, are skipped without adding a column
        // separator.
        if (s == null) continue;
        if (props.lTrim) s = StringUtil.trimLeading(s);
        if (props.rTrim) s = StringUtil.trimTrailing(s);

        // A column separator goes only between values that were actually written in this row.
        if (rowStart != sb.length()) {
          sb.append(props.colSep);
        }

        sb.append(s);
      }
    }

    int trimmedLen;

    // Strips trailing space characters from the end of the whole builder. Other whitespace is
    // kept.
    for (trimmedLen = sb.length(); trimmedLen != 0 && sb.charAt(trimmedLen - 1) == ' '; --trimmedLen);
    sb.setLength(trimmedLen);
  }

  @Nullable
  private static CharSequence extractString(@Nullable Object object) throws SQLException {
    if (object instanceof CharSequence) {
      return (CharSequence)object;
    }
    else if (object instanceof RemoteClob) {
      RemoteClob clob = (RemoteClob)object;
      try {
        return clob.getSubString(1, (int)clob.length());
      }
      catch (RemoteException e) {
        ExceptionUtil.rethrow(RemoteUtil.unwrap(e));
        return null;
      }
    }
    else if (object instanceof Clob) {
      Clob clob = (Clob)object;
      return clob.getSubString(1L, (int)clob.length());
    }
    return null;
  }

  public static <T> T executeAndGetResult(DatabaseConnection connection, String query, final ThrowableConvertor<RemoteResultSet, T, Exception> result)
    throws SQLException {
    // Runs a single query and returns whatever the converter produces from its result set.
    return SmartStatements.poweredBy(connection).simple().noisy().execute(query, StandardExecutionMode.QUERY, StandardResultsProcessors.throwableResultsTransformer(result));
  }

  public static long getCount(@NotNull DatabaseConnection connection, @NotNull String query) throws SQLException {
    // The execution helper registered for the connection's Dbms reads the row count from the
    // result. A null count means the query did not return one and raises an AssertionError.
    ExecutionEnvironmentHelper helper = ExecutionEnvironmentHelper.EP.forDbms(connection.getDbms());

    Long result = executeAndGetResult(connection, query, helper::getCountRows);
    if (result == null) {
      throw new AssertionError("Incorrect count query!");
    }

    return result;
  }

  public static Map<String, Object> resultRowAsMap(final DatabaseConnection connection,
                                                   String query,
                                                   final String... columnSelection) throws SQLException {
    // Only the first row is read, mapping each column name to its value in column order. An empty
    // result or any error while reading gives an empty map. columnSelection holds pairs of source
    // column and output key. Example: ("CNT","count") puts the CNT value under "count", skipping
    // nulls. An odd-length selection is caught only when assertions are enabled.
    return SmartStatements.poweredBy(connection).simple().noisy().execute(query, StandardResultsProcessors.<RemoteResultSet, Map<String, Object>, Exception>throwableResultsTransformer(rs -> {
        if (!rs.next()) {
          return Collections.emptyMap();
        }

        try {
          Map<String, Object> result = new LinkedHashMap<>();
          RemoteResultSetMetaData metaData = rs.getMetaData();
          int count = metaData.getColumnCount();
          for (int i = 1; i <= count; ++i) {
            result.put(metaData.getColumnName(i), rs.getObject(i));
          }

          if (columnSelection.length > 0 && !result.isEmpty()) {
            assert columnSelection.length % 2 == 0;
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < columnSelection.length; i += 2) {
              Object o = result.get(columnSelection[i]);
              if (o != null) {
                map.put(columnSelection[i + 1], o);
              }
            }
            result = map;
          }
          return result;
        }
        catch (Exception e) {
          return Collections.emptyMap();
        }
      }, Collections.emptyMap()));
  }

  public static @NotNull JBIterable<DbDataSource> getDataSourcesForExec(@NotNull PsiFile file, boolean ignoreForced, boolean matchingOnly) {
    // A data source forced onto the file wins, unless ignoreForced is set. Otherwise the file's
    // SQL dialect, or the one configured for its virtual file, chooses the candidate sources.
    // Either way only sources that pass CAN_CONNECT_TO are kept. A file without a virtual file
    // gives an empty result.
    DbDataSource forced = ignoreForced ? null : getForcedDataSource(file);
    if (forced != null) {
      return JBIterable.of(forced).filter(CAN_CONNECT_TO);
    }
    VirtualFile vfile = file.getVirtualFile();
    SqlLanguageDialect dialect = vfile == null ? null :
                                 ObjectUtils.chooseNotNull(DbSqlUtilCore.getSqlDialect(file),
                                                           SqlPsiFacade.getInstance(file.getProject()).getConfiguredSqlLanguageDialect(vfile));
    final DatabaseDialect databaseDialect = dialect == null ? null : dialect.getDatabaseDialect();
    return databaseDialect == null ? JBIterable.<DbDataSource>empty() :
      DbSqlUtilCore.getAppropriateDataSources(databaseDialect, PsiUtilCore.getVirtualFile(file), file.getProject(), false, matchingOnly).filter(CAN_CONNECT_TO);
  }

  /**
   * assume that we have already escaped and do not remove, but tell Jdbc to look for escape chars.
   * */
  public static int composeWhereItemWithParameters(@NotNull DdlBuilder builder,
                                               @NotNull DataConsumer.Column column,
                                               boolean isNull,
                                               @Nullable String alias,
                                               @NotNull Dbms dbms,
                                               boolean inUpdate) {
    // Returns the number of placeholders added: 0 for IS NULL and 1 otherwise. Row-id columns are
    // written raw, with no alias or quoting. Example: a String column "name" with alias "t" and
    // LIKE support gives "t.name LIKE ? ESCAPE '#'" when the JDBC helper supports escapes.
    if (isRowId(column)) {
      builder.plain(column.name);
    }
    else {
      if (alias != null) {
        builder.alias(alias).symbol(".");
      }

      builder.identifier(column.name);
    }

    builder.space();

    if (isNull) {
      builder.keywords("IS", "NULL");
      return 0;
    }

    JdbcHelper helper = getJdbcHelper(dbms);

    // LIKE is used only for java.lang.String columns, and only when the dialect supports it in
    // this context: update or not. Otherwise Postgres custom operator types use ~=, and everything
    // else uses =.
    boolean useLike = getDatabaseDialect(dbms).getLikeSupport(null).isSupported(inUpdate) && "java.lang.String".equals(column.clazz);

    if (useLike) {
      builder.keyword("LIKE");
    }
    else if (dbms.isPostgres() && PgBaseJdbcHelper.isCustomOperatorType(column.getTypeName())) {
      builder.symbol("~=");
    }
    else {
      builder.symbol("=");
    }

    builder.space().placeholder();

    if (useLike && helper.supportsEscape()) {
      builder.space().keyword("ESCAPE").space().plain("'" + ESCAPE_CHAR + "'");
    }
    return 1;
  }

  /**
   * The WHERE condition of a re-read row: one item per column, joined with AND. Returns the column
   * data whose values the placeholders take, in order (IS NULL items take none).
   */
  public static @NotNull List<ColumnQueryData> composeWhereConditionWithParameters(@NotNull DdlBuilder builder,
                                                                                 @NotNull RowQueryData data,
                                                                                 @Nullable String alias,
                                                                                 @NotNull DatabaseDialectEx dialect) {
    return composeWhereCondition(builder, data.getColumnsData(), alias, dialect.getDbms(), false);
  }

  /** The WHERE condition of an UPDATE or DELETE, as above. */
  public static @NotNull List<ColumnQueryData> composeWhereConditionWithParameters(@NotNull DdlBuilder builder,
                                                                                 @NotNull List<ColumnQueryData> data,
                                                                                 @Nullable String alias,
                                                                                 @NotNull DatabaseDialectEx dialect) {
    return composeWhereCondition(builder, data, alias, dialect.getDbms(), true);
  }

  private static @NotNull List<ColumnQueryData> composeWhereCondition(@NotNull DdlBuilder builder, @NotNull List<ColumnQueryData> data,
                                                                      @Nullable String alias, @NotNull Dbms dbms, boolean inUpdate) {
    List<ColumnQueryData> result = new ArrayList<>(data.size());
    for (int i = 0; i < data.size(); i++) {
      ColumnQueryData item = data.get(i);
      if (i > 0) builder.space().keyword("AND").space();
      if (composeWhereItemWithParameters(builder, item.getColumn(), item.getObject() == null, alias, dbms, inUpdate) > 0) {
        result.add(item);
      }
    }
    return result;
  }

  /** SELECT t.* FROM table t: every row of the table under the alias t. */
  public static @NotNull DdlBuilder createSelectAllQuery(@NotNull DasTable table, @NotNull DatabaseDialectEx dialect,
                                                         @NotNull LocalDataSource dataSource) {
    DdlBuilder builder = createBuilderForExec(dialect);
    return builder.keyword("SELECT").space().alias("t").symbol(".*").space().keyword("FROM").space().qualifiedRef(table).space().alias("t");
  }

  /**
   * SELECT * FROM (query) alias, so that conditions can be added to any query; null when the text
   * holds no query (only blanks and semicolons).
   */
  public static @Nullable DdlBuilder wrapSelectQuery(@NotNull Project project, @NotNull DatabaseDialectEx dialect, @Nullable String sql,
                                                     @NotNull String alias) {
    String query = StringUtil.trimTrailing(StringUtil.notNullize(sql).trim(), ';').trim();
    if (query.isEmpty()) return null;
    return createBuilderForExec(dialect).keyword("SELECT").space().symbol("*").space().keyword("FROM").space()
      .symbol("(").plain(query).symbol(")").space().alias(alias);
  }

  public static String escapeStr(String value) {
    // Doubles single quotes so the text can sit inside a quoted literal, for example it's becomes
    // it''s. null becomes an empty string.
    return StringUtil.notNullize(value).replace("'", "''");
  }

  public static <T> T escapeSql(T value, boolean needsEscaping, @NotNull Dbms dbms) {
    // The Dbms's JDBC helper escapes regex-like characters when needsEscaping is set.
    return getJdbcHelper(dbms).escapeSqlRegex(value, needsEscaping);
  }

  public static boolean isRowId(DataConsumer.Column column) {
    return column != null && column.attributes.contains(DataConsumer.Column.Attribute.ROW_ID);
  }

  public static DataConsumer.Column makeRowId(DataConsumer.Column column) {
    // Returns the same column when it is already a row id. Otherwise it copies the column with
    // ROW_ID added and -1 in the two positional arguments.
    if (column.attributes.contains(DataConsumer.Column.Attribute.ROW_ID)) return column;

    EnumSet<DataConsumer.Column.Attribute> attributes = EnumSet.noneOf(DataConsumer.Column.Attribute.class);
    attributes.addAll(column.attributes);
    attributes.add(DataConsumer.Column.Attribute.ROW_ID);

    return new DataConsumer.Column(column.columnNum, column.name, column.type, column.typeName, column.clazz, -1, -1, column.catalog, column.schema, column.table, attributes);
  }

  public static boolean isPageSizeUnlimited(int pageSize) {
    // Any value below 1, including the -1 returned by getPageSize, means no page limit.
    return pageSize < 1;
  }

  public static int getPageSize() {
    return getPageSize(null);
  }

  public static int getPageSize(@Nullable Dbms dbms) {
    DatabaseSettings settings = DatabaseSettings.getSettings();
    // Returns -1 when page limiting is turned off in settings.
    return settings.isLimitPageSize() ? adjustPageSize(settings.getPageSize(), dbms) : -1;
  }

  private static int adjustPageSize(int pageSize, @Nullable Dbms dbms) {
    // For MONGO the page size is capped by a registry value, with a minimum of 1. Example: a
    // registry value of 20 turns 500 into 20, a registry value of 0 gives 1, and a page size of 10
    // stays 10.
    if (dbms != null && dbms.is(Dbms.MONGO)) {
      int registrySize = Registry.intValue("database.mongodb.page.size.limit", 20);
      return Math.min(Math.max(1, registrySize), pageSize);
    }
    return pageSize;
  }

  public static boolean writeVFSAttributeSafe(@NotNull VirtualFile file,
                                              @NotNull FileAttribute attribute,
                                              @Nullable String value) {
    // Do nothing (like there is no attribute) in the case of a non-persisted vfs file.
    if (!(file instanceof VirtualFileWithId)) return false;
    // I/O failures are logged and reported as false, meaning nothing was written.
    try {
      return writeVFSAttribute(file, attribute, value);
    }
    catch (IOException ex) {
      LOG.warn(ex);
      return false;
    }
  }

  @Nullable
  public static String readVFSAttributeSafe(@NotNull VirtualFile file,
                                            @NotNull FileAttribute attribute) {
    // Do nothing (like there is no attribute) in the case of a non-persisted vfs file.
    if (!(file instanceof VirtualFileWithId)) return null;
    // Read failures are treated as a missing attribute.
    try {
      return readVFSAttribute(file, attribute);
    }
    catch (IOException ex) {
      return null;
    }
  }

  public static boolean writeVFSAttribute(@NotNull VirtualFile fileOrDir,
                                          @NotNull FileAttribute attribute,
                                          @Nullable String value) throws IOException {
    // Skips the write and returns false when the stored value is already the same. The string is
    // stored as the integer id from enumerateDialectName, and readVFSAttribute maps it back.
    String oldValue = readVFSAttribute(fileOrDir, attribute);
    if (Objects.equals(oldValue, value)) return false;

    try (DataOutputStream oStream = attribute.writeAttribute(fileOrDir)) {
      DataInputOutputUtil.writeINT(oStream, enumerateDialectName(value));
    }
    return true;
  }

  @Nullable
  public static String readVFSAttribute(VirtualFile fileOrDir, FileAttribute attribute) throws IOException {
    // The id is looked up in the same enumerator that writeVFSAttribute uses. A missing attribute
    // stream gives null.
    try (DataInputStream iStream = attribute.readAttribute(fileOrDir)) {
      if (iStream != null) {
        return StringUtil.nullize(myDialectAndDataSourcesEnumerator.getById(DataInputOutputUtil.readINT(iStream)));
      }
    }
    return null;
  }

  public static void initLanguageComboBox(final JComboBox<Language> myDialectTypeCombo, boolean allowNull) {
    // With allowNull, the first entry is null, which is rendered with the default label. The
    // top-level SQL dialects follow. The MONGO language is added only when it maps back to the
    // MONGO Dbms. The combo box cannot be edited.
    List<Language> languages = new ArrayList<>();
    if (allowNull) languages.add(null);
    languages.addAll(SqlDialects.getTopLevelSqlDialects());
    final Language mongo = DbSqlUtil.getLanguage(Dbms.MONGO);
    if (DbSqlUtilCore.getDbms(mongo) == Dbms.MONGO) {
      languages.add(mongo);
    }
    myDialectTypeCombo.setModel(new CollectionComboBoxModel(languages));
    myDialectTypeCombo.setEditable(false);
    //noinspection ConstantConditions
    myDialectTypeCombo.setRenderer(SimpleListCellRenderer.create((label, language, index) -> {
      if (language == null) {
        label.setText(DatabaseBundle.message("label.default"));
        label.setIcon(null);
      }
      else {
        // SQL dialects show their own icon, and other languages show the icon of their file type.
        if (language instanceof SqlLanguageDialect) {
          label.setIcon(((SqlLanguageDialect)language).getIcon());
        }
        else {
          FileType fileType = language.getAssociatedFileType();
          label.setIcon(fileType == null ? null : fileType.getIcon());
        }
        label.setText(language.getDisplayName());
      }
    }));
  }

  @Nullable
  public static DatabaseDriver guessDatabaseDriver(@NotNull Dbms dbms) {
    // UNKNOWN has no driver. Otherwise the first driver whose derived Dbms matches is returned,
    // with predefined drivers sorted ahead of user-defined ones.
    if (dbms == Dbms.UNKNOWN) return null;

    return JBIterable.from(DatabaseDriverManager.getInstance().getDrivers()).filter(driver -> getDbms(driver) == dbms)
                                .sort((o1, o2) -> o1.isPredefined() ? (o2.isPredefined() ? 0 : -1) : (o2.isPredefined() ? 1 : 0)).first();
  }

  public static @NotNull Dbms getDbms(@Nullable DatabaseDriver o) {
    // A forced Dbms always wins. Predefined drivers map their id to a Dbms, and a DB2 result is
    // refined to the DB2 variant of the driver's SQL dialect. User drivers map their driver class
    // and then switch to their SQL dialect's Dbms when that dialect is not generic. The switch is
    // skipped when the class maps to a Dbms whose own dialect is generic.
    if (o == null) return Dbms.UNKNOWN;
    if (o.getForcedDbms() != null) return o.getForcedDbms();
    if (o.isPredefined()) {
      Dbms dbms = Dbms.fromString(o.getId());
      if (dbms == Dbms.DB2) {
        String dialectId = o.getSqlDialect();
        SqlLanguageDialect dialect = dialectId == null ? null : SqlDialects.findDialectById(dialectId);
        if (dialect != null && dialect.getDbms().isDb2()) {
          return dialect.getDbms();
        }
      }
      return dbms;
    }
    else {
      Dbms dbms = Dbms.fromString(o.getDriverClass());
      if (dbms == Dbms.UNKNOWN || o.getSqlDialect() == null) return dbms;

      if (SqlDialects.isGenericDialect(DbSqlUtilCore.getSqlDialect(dbms))) return dbms;

      SqlLanguageDialect dialect = SqlDialects.findDialectById(o.getSqlDialect());
      dbms = (dialect != null && !SqlDialects.isGenericDialect(dialect)) ? dialect.getDbms(): dbms;
      return dbms;
    }
  }

  @Nullable
  public static DatabaseDriver guessDatabaseDriver(@NotNull RawConnectionConfig info) {
    return guessDatabaseDriver(DatabaseDriverManager.getInstance().getDrivers(), info);
  }

  @Nullable
  public static DatabaseDriver guessDatabaseDriver(@NotNull Collection<? extends DatabaseDriver> allDrivers, @NotNull RawConnectionConfig info) {
    // Narrows step by step. Without a driver class all drivers are candidates, otherwise those
    // with that class. A single candidate is returned at once. Candidates are then filtered by
    // URL, and if none match the first class match is used. If several remain, disambiguate
    // chooses.
    List<DatabaseDriver> matchedDrivers = new SmartList<>();
    if (info.getDriverClass() == null) {
      matchedDrivers.addAll(allDrivers);
    }
    else {
      for (DatabaseDriver driver : allDrivers) {
        if (Objects.equals(info.getDriverClass(), driver.getDriverClass())) {
          matchedDrivers.add(driver);
        }
      }
    }
    if (matchedDrivers.isEmpty()) return null;
    if (matchedDrivers.size() == 1) return matchedDrivers.get(0);

    String url = StringUtil.notNullize(info.getUrl());
    List<DatabaseDriver> filteredDrivers = new ArrayList<>(matchedDrivers.size());
    for (DatabaseDriver driver : matchedDrivers) {
      if (driver.matchesUrl(url)) filteredDrivers.add(driver);
    }

    if (filteredDrivers.isEmpty()) return matchedDrivers.get(0);
    if (filteredDrivers.size() == 1) return filteredDrivers.get(0);

    return disambiguate(url, JBIterable.from(filteredDrivers));
  }

  @Nullable
  public static DatabaseDriver disambiguate(@NotNull String url, @NotNull JBIterable<DatabaseDriver> drivers) {
    // Prefers drivers of the family the URL's host names. append(drivers).first() falls back to
    // the first driver overall when none is preferred, so null appears only for an empty input.
    if (StringUtil.containsIgnoreCase(url, "database.windows.net")) {
      return drivers.filter(driver -> likelyAzureDriver(driver)).append(drivers).first();
    }
    if (StringUtil.containsIgnoreCase(url, "redshift.amazonaws.com")) {
      return drivers.filter(driver -> likelyRedshiftDriver(driver)).append(drivers).first();
    }
    // For other URLs, drivers of the three special families are ranked last.
    return drivers.filter(driver -> !likelyAzureDriver(driver) && !likelyRedshiftDriver(driver) && !likelyGreenplumDriver(driver)).append(drivers).first();
  }

  private static boolean likelyRedshiftDriver(DatabaseDriver driver) {
    return getDbms(driver) == Dbms.REDSHIFT;
  }

  private static boolean likelyGreenplumDriver(DatabaseDriver driver) {
    return getDbms(driver) == Dbms.GREENPLUM;
  }

  private static boolean likelyAzureDriver(DatabaseDriver driver) {
    // A driver counts as AZURE when its derived Dbms is AZURE or its name contains that word in
    // any case.
    return getDbms(driver) == Dbms.AZURE || StringUtil.containsIgnoreCase(driver.getName(), "azure");
  }

  @NotNull
  public static JBTreeTraverser<DasObject> traverseVisibleObjects(@NotNull DasDataSource ds) {
    TreePattern scope = getIntrospectionScope(ds);
    JBTreeTraverser<DasObject> traverser = DasUtil.<DasObject>dasTraverser()
      .withRoots(ds.getModel().getModelRoots());
    return scope == null ? traverser : traverser.expandAndFilter(object -> DataSourceSchemaMapping.isIntrospected(scope, object));
  }

  @NotNull
  public static LocalDataSource getLocalDataSource(@Nullable DasDataSource info) {
    // Unwraps first. A null or non-local data source raises an AssertionError instead of returning
    // null.
    DasDataSource dataSource = unwrapDS(info);
    if (dataSource instanceof LocalDataSource) {
      return (LocalDataSource)dataSource;
    }
    else {
      throw new AssertionError(info);
    }
  }

  public static void setActionCallbackDone(@Nullable AsyncPromise<Void> callback,
                                           boolean done,
                                           @Nullable String reason,
                                           @NotNull ModalityState modalityState) {
    if (callback != null) {
      // The promise is completed later on the UI thread under the given modality. A failure with a
      // blank reason uses "not done" as the error text. A null callback does nothing.
      ApplicationManager.getApplication().invokeLater(() -> {
        if (done) {
          callback.setResult(null);
        }
        else {
          callback.setError(StringUtil.isEmptyOrSpaces(reason) ? "not done" : reason);
        }
      }, modalityState);
    }
  }


  public static void setActionCallbackDone(@Nullable AsyncPromise<Void> callback,
                                           boolean done,
                                           @NotNull ModalityState state) {
    setActionCallbackDone(callback, done, null, state);
  }

  public static @NotNull EnumSet<ReservedCellValue> getSpecialValues(@Nullable DasColumn databaseColumn, @NotNull Dbms dbms) {
    // Lists the reserved values a cell of this column may take. Example: a nullable column with a
    // default that is neither generated nor computed gives {NULL, DEFAULT}. Document-oriented
    // families always add UNSET. An unknown column allows only NULL, plus UNSET where it applies.
    EnumSet<ReservedCellValue> result = EnumSet.noneOf(ReservedCellValue.class);

    if (dbms.in(Dbms.DOCUMENT_ORIENTED)) {
      result.add(ReservedCellValue.UNSET);
    }
    if (databaseColumn == null) {
      result.add(ReservedCellValue.NULL);
      return result;
    }

    if (DasUtil.isAutoGenerated(databaseColumn)) {
      result.add(ReservedCellValue.GENERATED);
    }

    if (DasUtil.isComputed(databaseColumn)) {
      result.add(ReservedCellValue.COMPUTED);
    }

    if (!databaseColumn.isNotNull()) {
      result.add(ReservedCellValue.NULL);
    }

    if (databaseColumn.getDefault() != null) {
      result.add(ReservedCellValue.DEFAULT);
    }

    return result;
  }

  public static boolean isZonedTimestampColumn(@NotNull ColumnDescriptor column, @NotNull Dbms dbms) {
    // The Dbms's JDBC helper decides from the type name and JDBC type.
    return getJdbcHelper(dbms).isZonedTimestampColumn(column.getTypeName(), column.getType());
  }

  public static boolean isZonedTimeColumn(@NotNull ColumnDescriptor column, @NotNull Dbms dbms) {
    return getJdbcHelper(dbms).isZonedTimeColumn(column.getTypeName());
  }

  @Nullable
  public static SearchPath getAutoSwitchPath(@Nullable LocalDataSource dataSource, @Nullable SearchPath path) {
    // Automatic control, or an unknown data source, keeps the full path. Otherwise only the
    // database part is switched automatically.
    if (path == null) return null;

    SchemaControl control = dataSource == null ? SchemaControl.AUTOMATIC : dataSource.getSchemaControl();
    if (control == SchemaControl.AUTOMATIC) return path;

    return getDatabaseToSwitch(dataSource, path);
  }

  @Nullable
  public static SearchPath getDatabaseToSwitch(@Nullable LocalDataSource dataSource, @Nullable SearchPath path) {
    // Reduces the path to its DATABASE ancestor.
    return path == null ? null : SearchPath.of(path.getCurrent().findParent(ObjectKind.DATABASE, false));
  }

  private static boolean isSuitable(@NotNull ColumnDescriptor descriptor, @NotNull Dbms dbms) {
    int type = descriptor.getType();
    String typeName = descriptor.getTypeName();
    // Columns usable in a WHERE clause that matches on values. LOB types are excluded. So are xml
    // columns for Microsoft, SQLXML for Postgres and Oracle, and any Postgres type that
    // PgBaseJdbcHelper cannot compare.
    return type != Types.BLOB &&
           type != Types.CLOB &&
           type != Types.NCLOB &&
           (!StringUtil.equalsIgnoreCase(typeName, "xml") || !dbms.isMicrosoft()) &&
           (type != Types.SQLXML || !(dbms.isPostgres() || dbms.isOracle())) &&
           (!dbms.isPostgres() || PgBaseJdbcHelper.canCompare(typeName));
  }

  @Nullable
  public static Version getDatabaseVersion(@Nullable DasDataSource dataSource) {
    return dataSource == null ? null : dataSource.getVersion();
  }

  @Nullable
  public static Project getAnyProject() {
    // The first open project that is not the default project, or null when there is none.
    return ContainerUtil.find(ProjectManager.getInstance().getOpenProjects(), project -> !project.isDefault());
  }

  @NotNull
  public static String searchPathPresentation(List<ObjectPath> schemas) {
    StringBuilder res = new StringBuilder();
    int pos = 0;
    while (pos < schemas.size()) {
      if (res.length() != 0) res.append("; ");
      ObjectPath cur = schemas.get(pos);
      pos++;
      // group consecutive paths sharing the same parent
      if (pos < schemas.size() && cur.parent != null && cur.parent.equals(schemas.get(pos).parent)) {
        res.append(cur.parent.getDisplayName());
        res.append(": ");
        res.append(cur.getName()).append(", ").append(schemas.get(pos).getName());
        pos++;
        while (pos < schemas.size() && cur.parent.equals(schemas.get(pos).parent)) {
          res.append(", ").append(schemas.get(pos).getName());
          pos++;
        }
      } else {
        res.append(cur.getDisplayName());
      }
    }

    return res.toString();
  }

  private static String getNameQuotingAware(@NotNull DasObject object, @NotNull NamingService namingService) {
    // Quoted names are re-quoted by the naming service for their kind. Unquoted names are returned
    // as they are.
    String name = object.getName();
    return object.isQuoted() ? namingService.enquote(name, object.getKind()) : name;
  }

  public static @NotNull @NonNls String renderRoutineHeader(@NotNull DasRoutine routine, @NotNull Dbms dbms) {
    // Builds a display header: routine kind, name, each argument as its name (or "?") and type
    // specification inside parentheses, then the return type. The return keyword is "return" for
    // Oracle and Vertica families and "returns" elsewhere.
    StringBuilder builder = new StringBuilder();

    NamingService namingService = NamingServices.getNamingService(dbms);

    builder.append(routine.getRoutineKind());
    builder.append(" ");
    builder.append(getNameQuotingAware(routine, namingService));
    builder.append("(");

    boolean first = true;
    for (DasArgument argument : routine.getArguments()) {
      if (!first) builder.append(", ");
      first = false;
      builder.append(StringUtil.defaultIfEmpty(getNameQuotingAware(argument, namingService), "?"));
      // add dataType info
      builder.append(" ");
      builder.append(StringUtil.notNullize(argument.getDataType().getSpecification()));
    }

    builder.append(")");

    DasArgument returnArgument = routine.getReturnArgument();

    if (returnArgument != null) {
      builder.append(" ");
      builder.append(dbms.isOracle() || dbms.isVertica() ? "return" : "returns");
      builder.append(" ");
      builder.append(StringUtil.notNullize(returnArgument.getDataType().getSpecification()));
    }

    return builder.toString();
  }


  private static boolean isChildrenAccessible(@Nullable DasObject parent,
                                              @NotNull DasObject child,
                                              Map<DasObject, Boolean> cache,
                                              Condition<? super DasObject> expandCondition) {
    // A null or ROOT parent is always accessible. Otherwise a parent is accessible when its own
    // ancestors are and expandCondition accepts it. Each parent's answer is cached, so siblings
    // share one walk up the tree.
    if (parent == null || parent.getKind() == ObjectKind.ROOT) return true;

    Boolean res = cache.get(parent);
    if (res == null) {
      res = isChildrenAccessible(parent.getDasParent(), parent, cache, expandCondition) && expandCondition.value(parent);
      cache.put(parent, res);
    }
    return res;
  }

  public static boolean processCandidates(JBIterable<DasObject> candidates,
                                          Condition<? super DasObject> expandCondition,
                                          Processor<? super DasObject> processor) {
    // Candidates under any ancestor that expandCondition rejects are skipped. The cache lives for
    // one call only, so changed conditions take effect on the next call. Returns false as soon as
    // the processor asks to stop.
    final Map<DasObject, Boolean> cache = new HashMap<>();
    for (DasObject candidate : candidates) {
      if (!isChildrenAccessible(candidate.getDasParent(), candidate, cache, expandCondition)) continue;
      if (!processor.process(candidate)) {
        return false;
      }
    }
    return true;
  }

  @Nullable
  public static LocalDataSource getMaybeLocalDataSource(@Nullable DasDataSource info) {
    // Returns null when the core result is not a LocalDataSource.
    return ObjectUtils.tryCast(DbImplUtilCore.getMaybeLocalDataSource(info), LocalDataSource.class);
  }

  public static @NotNull DatabaseDialectEx getDatabaseDialect(@Nullable Dbms dbms) {
    // Narrows the core dialect to DatabaseDialectEx and gives null if it is not one.
    return ObjectUtils.tryCast(DbImplUtilCore.getDatabaseDialect(dbms), DatabaseDialectEx.class);
  }

  /**
   * Turns text into a string literal for pattern matching. The prefix and suffix wildcards are
   * added around the text, and the regex escaping flag is passed on to DbSqlUtil.toStringLiteral.
   * PLAIN adds no wildcards and does no escaping.
   */
  public enum StringLiteralDecorator {
    CONTAINS("%", "%", true),
    STARTS_WITH(null, "%", true),
    ENDS_WITH("%", null, true),
    MATCHES(null, null, true),
    PLAIN(null, null, false);

    private final String myPrefix;
    private final String mySuffix;
    private final boolean myEscapeSqlRegexSymbols;

    StringLiteralDecorator(@Nullable String prefix,
                           @Nullable String suffix,
                           boolean escapeSqlRegexSymbols) {
      myPrefix = prefix;
      mySuffix = suffix;
      myEscapeSqlRegexSymbols = escapeSqlRegexSymbols;
    }

    public @NotNull String decorate(@NotNull String text, @NotNull Dbms dbms) {
      return decorate(text, dbms, null);
    }

    public @NotNull String decorate(@NotNull String text,
                                    @NotNull Dbms dbms,
                                    @Nullable JdbcHelper helper) {
      return DbSqlUtil.toStringLiteral(text,
                                       dbms,
                                       myEscapeSqlRegexSymbols,
                                       myPrefix,
                                       mySuffix,
                                       helper != null ? helper : DbImplUtilCore.getJdbcHelper(dbms));
    }
  }

  public static class ImmutableMap {
    /**
     * Starts an immutable map builder that already holds its first entry.
     */
    public static <K, V> ContainerUtil.ImmutableMapBuilder<K, V> put(K key, V value) {
      return ContainerUtil.<K, V>immutableMapBuilder().put(key, value);
    }
  }

  /**
   * Filter that accepts each element only the first time it appears, with equality defined by the
   * subclass's hashing strategy. Example: with a case-insensitive strategy, "A" then "a" lets only
   * "A" through. The set is created on first use and kept, so one instance remembers every element
   * it has seen.
   */
  public abstract static class HashingStrategyUnique<T> extends JBIterable.SCond<T> implements TObjectHashingStrategy<T> {
    private Set<T> myVisited;

    @Override
    public boolean value(T t) {
      if (myVisited == null) {
        // The set uses this object as its hashing strategy, so the subclass's hash and equality
        // rules decide which elements count as duplicates.
        myVisited = new THashSet<>(this);
      }
      return myVisited.add(t);
    }
  }
}
