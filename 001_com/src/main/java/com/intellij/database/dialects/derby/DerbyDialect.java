/*
 * Implements the Derby flavour of the generic SQL dialect. It answers capability queries, mostly
 * with fixed true or false values, and it builds Derby-specific SQL text. That text covers
 * search-path handling, view-definition lookup, table info, qualified names, binary literals and
 * paging. Select statements go through sqlSelectAll, which chooses a column list, then
 * appendColumns to render it, then appendLimit to add a fetch-first clause. XML columns are the
 * one case that changes the select list.
 */
package com.intellij.database.dialects.derby;

import com.intellij.database.DatabaseMessages;
import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dialects.DialectUtils;
import com.intellij.database.dialects.base.AbstractDatabaseDialect;
import com.intellij.database.dialects.base.TypeHelper;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.database.view.editors.DatabaseEditorCapabilities;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DerbyDialect extends AbstractDatabaseDialect {
  /**
   * Shared stateless instance. The public constructor still allows separate instances.
   */
  public static final DerbyDialect INSTANCE = new DerbyDialect();

  public DerbyDialect() {super(new TypeHelper.DerbyTypeHelper(), Casing.create(Case.UPPER, Case.EXACT));}

  @Override
  public @NotNull Dbms getDbms() {
    return Dbms.DERBY;
  }

  @Override
  public @NotNull String getDisplayName() {
    return "Derby";
  }

  @Override
  public SearchPath tryToLoadSearchPath(@NotNull DasDataSource system, @NotNull DatabaseConnection connection)
    throws SQLException {
    // Reads the session's current schema with a single-value query. An empty or null result yields
    // a null search path instead of an empty one.
    Dbms dbms = connection.getDbms();
    String schema = DbImplUtil.concatStringResults(connection, dbms, "values (current schema)", 1, DbImplUtil.ConcatenationProps.NO_CONCAT);
    return StringUtil.isEmpty(schema) ? null : SearchPath.of(ObjectPath.create(schema, ObjectKind.SCHEMA));
  }

  @Override
  public String sqlSetSearchPath(@NotNull SearchPath path) {
    ObjectPath current = path.getCurrent();
    // Only a schema can be set as current in Derby. Any other kind of path makes this return null,
    // so no statement is produced.
    if (current.kind != ObjectKind.SCHEMA) return null;
    return String.format("set schema %s", quoteIdentifier(current.getName(), false, false));
  }

  @Override
  public boolean supportsAlterColumnType() {
    return true;
  }

  @Override
  public boolean supportsAlterColumnDefault() {
    return true;
  }

  @Override
  public @NotNull DdlBuilder sqlDropSequence(@NotNull DdlBuilder builder, @NotNull DasObject sequence, boolean cascade) {
    throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.drop.sequence", getDisplayName()));
  }

  @Override
  public boolean isValidPlainIdentifier(@NotNull String identifier) {
    // The identifier must be non-empty, because charAt(0) throws on an empty string. Example:
    // "A_1" passes the local checks and goes on to the superclass check. "1A" fails on its first
    // character, and "A-B" fails at the hyphen.
    if (!Character.isLetter(identifier.charAt(0))) return false;
    for (int i = 1, len = identifier.length(); i < len; i++) {
      char ch = identifier.charAt(i);
      if (!Character.isLetterOrDigit(ch) && ch != '_') return false;
    }
    return super.isValidPlainIdentifier(identifier);
  }

  @Override
  public Pair<String, DbImplUtil.ConcatenationProps> sqlViewDefinition(@NotNull DasObject element) {
    // Joins the system view, table and schema catalogs. Both the element's name and its schema are
    // upper-cased and escaped, and each is compared against UPPER() of the catalog column, so the
    // match ignores case.
    return Pair.create("select v.VIEWDEFINITION from sys.SYSVIEWS v, sys.SYSTABLES t, sys.SYSSCHEMAS s " +
                       "where v.TABLEID = t.TABLEID and s.SCHEMAID = t.SCHEMAID and UPPER(t.TABLENAME) = '" +
                       DbImplUtil.escapeStr(StringUtil.toUpperCase(element.getName())) + "' and UPPER(s.SCHEMANAME) = '" +
                       DbImplUtil.escapeStr(StringUtil.toUpperCase(DasUtil.getSchema(element))) + "'", DbImplUtil.ConcatenationProps.NO_CONCAT);
  }

  @Override
  public boolean supportsProcedureDefinition() {
    return false;
  }

  @Override
  public @NotNull Pair<String, DbImplUtil.ConcatenationProps> sqlProcedureDefinition(@NotNull DasRoutine element) {
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public boolean supportsCommonTableExpression() {
    return false;
  }

  @Override
  public boolean supportsAutoIncrement() {
    return true;
  }

  @Override
  public boolean supportsAlterAutoIncrement() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlSelectAll(@NotNull DdlBuilder builder,
                                          @NotNull DasTable dasTable,
                                          @Nullable DasDataSource system,
                                          boolean omitPreliminaryComment,
                                          int pageSize,
                                          int offset,
                                          @Nullable Consumer<DdlBuilder> customOrderingAppender,
                                          boolean skipMultipleStatements,
                                          @Nullable BiConsumer<@NotNull String, @NotNull DdlBuilder> customWhereAppender) {
    JBIterable<DasColumn> columns = dasTable.getDasChildren(ObjectKind.COLUMN).filter(DasColumn.class);
    // A single XML column is enough to force an explicit column list. Without XML columns an empty
    // list is passed, which appendColumns turns into t.*.
    if (columns.find(col -> col.getDataType().typeName.equals("XML")) != null) {
      return sqlSelectColumns(builder, dasTable, system, customWhereAppender, customOrderingAppender, columns.toList(),
                              omitPreliminaryComment, pageSize, offset, false);
    }
    else {
      return sqlSelectColumns(builder, dasTable, system,customWhereAppender, customOrderingAppender, ContainerUtil.emptyList(),
                              omitPreliminaryComment, pageSize, offset, false);
    }
  }

  @Override
  protected void appendColumns(DdlBuilder sb, List<DasColumn> columns) {
    if (columns.isEmpty()) {
      sb.alias("t").symbol(".").symbol("*");
    }
    else {
      // XML columns are serialized to text, the rest are referenced directly
      DialectUtils.appendCommaSeparated(sb, ContainerUtil.map(columns, col -> (Consumer<DdlBuilder>)p -> {
        // XML values are serialized to LONG VARCHAR and aliased back to the column's own name.
        // Example: columns ID INT and DOC XML render as t.ID followed by XMLSERIALIZE(DOC AS LONG
        // VARCHAR) AS DOC.
        if (col.getDataType().typeName.equals("XML")) {
          p.plain("XMLSERIALIZE").symbol("(").identifier(col).space().keyword("AS").space().type("LONG VARCHAR").symbol(")").space().keyword("AS").space().identifier(col);
        } else {
          p.alias("t").symbol(".");
          p.columnRef(col);
        }
      }));
    }
  }

  @Override
  public boolean supportsTableInfo() {
    return true;
  }

  @Override
  public @NotNull Map<String, Object> tryToLoadTableInfo(@NotNull DbTable element, @NotNull DatabaseConnection connection) throws Exception {
    Dbms dbms = connection.getDbms();
    // Looks up the table in syscat.tables by owner (the element's schema) and by name through
    // LIKE, with '#' declared as the escape character. The name is passed through escapeSql with
    // the connection's Dbms. The trailing pairs link the result columns CARD, COLLATIONNAME and
    // CREATE_TIME with the keys rows, collation and created.
    return DbImplUtil.resultRowAsMap(connection, String.format(
      "SELECT tabname, card, collationname, create_time " +
      "FROM syscat.tables " +
      "WHERE owner = '%s' AND tabname LIKE '%s' ESCAPE '#'", DbImplUtil.escapeStr(DasUtil.getSchema(element)), DbImplUtil.escapeSql(element.getName(), true, dbms)),
                          "CARD", "rows", "COLLATIONNAME", "collation", "CREATE_TIME", "created");
  }

  @Override
  public boolean supportsAlterColumnNull() {
    return true;
  }

  @Override
  public @NotNull DatabaseEditorCapabilities.ValuesCapability<DasForeignKey.RuleAction> getSupportedFkUpdate() {
    // Update rules allow only NO_ACTION and RESTRICT. Delete rules below also allow CASCADE and SET_NULL.
    return DatabaseEditorCapabilities.ValuesCapability.supported(true, DasForeignKey.RuleAction.NO_ACTION,
                                                                 DasForeignKey.RuleAction.RESTRICT);
  }

  @Override
  public @NotNull DatabaseEditorCapabilities.ValuesCapability<DasForeignKey.RuleAction> getSupportedFkDelete() {
    // Deletes allow CASCADE, NO_ACTION, SET_NULL and RESTRICT. The deferrability capability below
    // is reported as unsupported.
    return DatabaseEditorCapabilities.ValuesCapability.supported(true, DasForeignKey.RuleAction.CASCADE, DasForeignKey.RuleAction.NO_ACTION,
                                                                 DasForeignKey.RuleAction.SET_NULL, DasForeignKey.RuleAction.RESTRICT);
  }

  @Override
  public @NotNull DatabaseEditorCapabilities.ValuesCapability<DasForeignKey.Deferrability> getSupportedFkDeferrable() {
    return DatabaseEditorCapabilities.ValuesCapability.unsupported(DasForeignKey.Deferrability.class);
  }

  @Override
  public boolean supportsViewDefinition() {
    return true;
  }

  @Override
  public boolean supportsEmptyTables() {
    return false;
  }

  @Override
  public boolean supportsInsertInto() {
    return true;
  }

  @Override
  public @NotNull DdlBuilder qualifiedIdentifier(DdlBuilder builder, @NotNull String identifier, @Nullable DasObject meta, @NotNull DasObject qualifier) {
    // Schema and catalog are always resolved from the qualifier. A package part is added only when
    // the qualifier is a routine with a package name, and in that case the package object is the
    // routine's parent.
    DasObject schemaObj = DasUtil.getSchemaObject(qualifier);
    DasObject catalogObj = DasUtil.getCatalogObject(qualifier);
    String packageName = qualifier instanceof DasRoutine ? ((DasRoutine)qualifier).getPackageName() : null;
    DasObject packageObj = packageName == null ? null : qualifier.getDasParent();
    return builder.qualifiedRef(meta, identifier, schemaObj, DasUtil.getName(schemaObj), catalogObj, DasUtil.getName(catalogObj), packageObj, packageName);
  }

  @Override
  public @NotNull String getBinaryLiteralString(@NotNull byte[] binaryData) {
    // The bytes are written as a hex string literal wrapped in a BLOB(...) cast.
    return "BLOB(x'" + DialectUtils.toHexString(binaryData) + "')";
  }

  @Override
  protected @NotNull DdlBuilder appendLimit(@NotNull DdlBuilder builder,
                                            @Nullable DasDataSource system,
                                            int pageSize,
                                            int offset,
                                            boolean offsetUnsupported) {
    // An unlimited page size leaves the builder untouched. Otherwise only a fetch-first clause for
    // pageSize is appended, and neither offset nor offsetUnsupported is used here.
    if (DbImplUtil.isPageSizeUnlimited(pageSize)) return builder;
    return fetchFirst(builder, pageSize);
  }
}
