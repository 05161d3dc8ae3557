/*
 * Derby-specific SQL dialect that reports which DDL operations Derby accepts and builds the
 * matching statements through a shared DdlBuilder, mostly by delegating to DialectUtils or the DB2
 * base class. Capability flags (supports*) pair with generator methods: where a flag is false, the
 * generator throws UnsupportedOperationException with a localized message naming "Derby". Several
 * generators emit more than one statement, separated by newStatement, where Derby needs a column
 * altered first. Explain plan output comes from a paired call sequence: sqlExplainPlan turns
 * tracing on and runs the query, and sqlPostExplainPlan turns it off again.
 */
package com.intellij.database.dialects;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.DatabaseMessages;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MetaModel;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.derby.DerbyMetaModel;
import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.vfs.ObjectPath;
import com.intellij.database.vfs.SearchPath;
import com.intellij.database.view.editors.DatabaseEditorCapabilities;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DerbyDialect extends AbstractDb2Dialect implements DatabaseDialect {
  /**
   * Shared instance; the constructor stays public, so other instances can still be created.
   */
  public static final DerbyDialect INSTANCE = new DerbyDialect();
  public DerbyDialect() {
    // Passes the Derby type and keyword helpers and an identifier casing to the AbstractDb2Dialect
    // constructor.
    super(new TypeHelper.DerbyTypeHelper(), new KeywordHelper.DerbyKeywords(), Casing.create(Case.UPPER, Case.EXACT));
  }

  @NotNull
  @Override
  protected DatabaseEditorCapabilities.ColumnEditorCaps getColumnEditorCaps(boolean inContext) {
    // Outside a context (inContext false), every availability slot is on; inside one, the rename,
    // type, default and null slots follow the matching supports method. The comment slot always
    // follows supportsColumnComment, which is false here.
    return new DatabaseEditorCapabilities.ColumnEditorCaps(DatabaseEditorCapabilities.Capability.available(!inContext || supportsRenameColumn()),
                                                           DatabaseEditorCapabilities.Capability.supported(supportsColumnComment()),
                                                           DatabaseEditorCapabilities.Capability.available(!inContext || supportsAlterColumnType()),
                                                           DatabaseEditorCapabilities.Capability.supported(!inContext),
                                                           DatabaseEditorCapabilities.Capability.available(!inContext || supportsAlterColumnDefault()),
                                                           DatabaseEditorCapabilities.Capability.available(!inContext || supportsAlterColumnNull()));
  }

  @Override
  public @NotNull MetaModel getMetaModel() {
    return DerbyMetaModel.MODEL;
  }

  @Override
  public @NotNull DatabaseFamilyId getFamilyId() {
    return DatabaseFamilyId.DERBY;
  }

  @Override
  public @NotNull Icon getIcon() {
    return AllIcons.Providers.ApacheDerby;
  }

  @Override
  public @NotNull String getDisplayName() {
    return "Derby";
  }

  public boolean supportsProduct(@Nullable String databaseProductName, @NotNull String databaseProductVersion) {
    // Only the product name is checked; the version is ignored. A null name gives false, and
    // leading blanks are trimmed first, so " Apache Derby Embedded" matches.
    return databaseProductName != null && databaseProductName.trim().startsWith("Apache Derby");
  }

  @Override
  public @NotNull DdlBuilder sqlAddColumn(@NotNull DdlBuilder builder, @NotNull DasColumn column, @NotNull Set<DasColumn.Attribute> attrs) {
    // The attribute set is ignored; the column is always rendered with the same fixed flags.
    return DialectUtils.getAddColumnSQL(builder, column, true, false, true);
  }

  @Override
  public SearchPath tryToLoadSearchPath(@NotNull DasDataSource system, @NotNull DatabaseConnection connection) throws SQLException {
    // Reads the session's current schema from column 1 of a single-row VALUES query, without
    // joining rows.
    String schemaName = DbImplUtil.concatStringResults(connection, this, "values (current schema)", 1, DbImplUtil.ConcatenationProps.NO_CONCAT);
    // A null or empty schema name means no search path is reported.
    return StringUtil.isEmpty(schemaName) ? null : SearchPath.of(ObjectPath.create(schemaName, ObjectKind.SCHEMA));
  }

  @Override
  public String sqlSetSearchPath(@NotNull SearchPath path) {
    ObjectPath name = path.getCurrent();
    // Only a schema can become current in Derby, so any other kind yields null and no statement.
    if (name.kind != ObjectKind.SCHEMA) return null;
    return String.format("set schema %s", quoteIdentifier(name.getName(), false, false));
  }

  @Override
  public boolean supportsDropSchema() {
    return true;
  }

  @Override
  public boolean supportsRenameRoutine() {
    return false;
  }

  @Override
  public boolean supportsRenameSchema() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlAddPrimaryKey(@NotNull DdlBuilder builder, @NotNull DasTableKey pk) {
    // With two key columns this emits three statements: two ALTER COLUMN ... NOT NULL and then the
    // ADD PRIMARY KEY.
    DasTable table = pk.getTable();
    // key columns have to be made NOT NULL before the primary key is added
    for (DasTypedObject column : pk.getColumnsRef().resolveObjects()) {
      builder.keyword("ALTER TABLE").space();
      builder.qualifiedRef(table).space();
      builder.keyword("ALTER COLUMN");
      builder.space();
      builder.columnRef(column).space();
      builder.keyword("NOT NULL");
      builder.newStatement();
    }
    // The key is added only after all the NOT NULL statements, so each column already meets the
    // primary key requirement.
    DialectUtils.getAddPrimaryKeySQL(builder, pk, false);
    builder.newStatement();
    return builder;
  }

  @Override
  public boolean supportsDropSynonym() {
    return true;
  }

  @Override
  public @NotNull DdlBuilder sqlDropSchema(@NotNull DdlBuilder builder, @NotNull DasNamespace schema) {
    // RESTRICT is appended to the base DROP SCHEMA text, so the drop fails if the schema still
    // holds objects.
    return super.sqlDropSchema(builder, schema).space().keyword("RESTRICT");
  }

  @Override
  public boolean supportsColumnComment() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlAlterColumnComment(@NotNull DdlBuilder builder, @NotNull DasColumn column) {
    // Matches supportsColumnComment returning false: any attempt to alter a column comment fails.
    throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.column.comment.alter", getDisplayName()));
  }

  @Override
  public @NotNull DdlBuilder sqlAlterColumnNullable(@NotNull DdlBuilder builder, @NotNull DasColumn column) {
    // Uses the "ALTER COLUMN" clause and does not repeat the column type in the statement.
    return DialectUtils.getColumnNullableAlterSQL(builder, column, "ALTER COLUMN", false);
  }

  @Override
  public boolean supportsRenameColumn() {
    return true;
  }

  @Override
  public @NotNull DdlBuilder sqlAlterColumnName(@NotNull DdlBuilder builder, @NotNull DasColumn from, @NotNull String toName) {
    // Emits RENAME COLUMN, then the qualified table, a dot and the column, then TO and the new
    // name.
    builder.keywords("RENAME", "COLUMN").space();
    builder.qualifiedRef(from.getTable()).symbol(".").columnRef(from).space();
    builder.keyword("TO").space();
    builder.newName(toName);
    return builder;
  }

  @Override
  public boolean supportsAlterColumnType() {
    return true;
  }

  @Override
  public @NotNull DdlBuilder sqlAlterColumnType(@NotNull DdlBuilder builder, @NotNull DasColumn from, @NotNull DasColumn to) {
    // The checks run in order. INTEGER to BIGINT fails here because the JDBC types differ.
    if (from.getDataType().jdbcType != to.getDataType().jdbcType) {
      throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.alter.column.type", getDisplayName()));
    }
    // Even with matching types, only VARCHAR columns can be changed.
    if (from.getDataType().jdbcType != Types.VARCHAR) {
      throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.alter.column.type.varchar", getDisplayName()));
    }
    // Growing a VARCHAR is allowed, but shrinking is not. VARCHAR(20) to VARCHAR(50) passes on to
    // the base class; VARCHAR(50) to VARCHAR(20) throws.
    if (from.getDataType().getLength() > to.getDataType().getLength()) {
      throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.alter.column.type.varchar.length", getDisplayName()));
    }
    return super.sqlAlterColumnType(builder, from, to);
  }

  @Override
  public boolean supportsAlterColumnDefault() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlAlterColumnDefault(@NotNull DdlBuilder builder, @NotNull DasColumn column) {
    // Every call throws, with a localized message naming this dialect.
    throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.column.default.alter", getDisplayName()));
  }

  /**
   * Derby sequences are not handled here. The create, drop, alter and information flags return
   * false, and their generators below always throw.
   */
  public boolean supportsCreateSequence() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlCreateSequence(@NotNull DdlBuilder builder,
                                               @NotNull DasTable sequence,
                                               @NotNull String increment,
                                               @NotNull String minimum,
                                               @NotNull String maximum,
                                               @NotNull String start,
                                               @NotNull String cache,
                                               boolean cycle) {
    throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.create.sequence", getDisplayName()));
  }

  @Override
  public boolean supportsDropSequence() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlDropSequence(@NotNull DdlBuilder builder, @NotNull DasObject sequence, boolean cascade) {
    throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.drop.sequence", getDisplayName()));
  }

  @Override
  public boolean supportsAutoIncrement() {
    return true;
  }

  @Override
  public boolean isValidPlainIdentifier(@NotNull String s) {
    // The first character must be a letter. "2ND" fails at once.
    if (!Character.isLetter(s.charAt(0))) return false;
    for (int i = 1, len = s.length(); i < len; i++) {
      char c = s.charAt(i);
      // Later characters may be letters, digits or underscore. "ORDER_2" passes this loop, but
      // "A-B" stops at the '-'.
      if (!Character.isLetterOrDigit(c) && c != '_') return false;
    }
    // Names that pass the character rules must still pass the base class check.
    return super.isValidPlainIdentifier(s);
  }

  public boolean supportsSequence() {
    return false;
  }

  public boolean supportsSequenceInformation() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlSequenceInformation(@NotNull DdlBuilder builder, @NotNull DasTable sequence) {
    throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.sequence.information", getDisplayName()));
  }

  public boolean supportsAlterSequence() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlAlterSequence(@NotNull DdlBuilder builder,
                                              @NotNull DasTable sequence,
                                              @NotNull String increment,
                                              @NotNull String minimum,
                                              @NotNull String maximum,
                                              @NotNull String restart,
                                              @NotNull String cache,
                                              boolean cycle) {
    throw new UnsupportedOperationException(DatabaseMessages.message("ddl.error.alter.sequence", getDisplayName()));
  }

  @Override
  public @NotNull DdlBuilder sqlAddUniqueConstraint(@NotNull DdlBuilder builder,
                                                    @NotNull DasTable table,
                                                    @Nullable DasObject constraint,
                                                    @NotNull String constraintName,
                                                    @NotNull List<DasColumn> columns) {
    boolean specifyColumnType = false;
    String alterClause = "ALTER COLUMN";
    for (DasColumn column : columns) {
      // Only columns not already declared NOT NULL get a separate alter statement before the
      // constraint. Columns that are already NOT NULL produce nothing.
      if (!column.isNotNull()) {
        DialectUtils.getColumnNullableAlterSQL(builder, column, false, "ALTER COLUMN", specifyColumnType);
        builder.newStatement();
      }
    }
    // The constraint statement comes last, after all the column alterations above.
    return DialectUtils.getAddUniqueConstraintSQL(builder, table, constraint, constraintName, columns);
  }

  @Override
  public Pair<String, DbImplUtil.ConcatenationProps> sqlViewDefinition(@NotNull DasObject element) {
    // Names are upper-cased with an English locale so the comparison with UPPER(...) in the query
    // below is not affected by the default locale.
    String viewName = element.getName().toUpperCase(Locale.ENGLISH);
    String schemaName = DasUtil.getSchema(element);
    // Joins the view, table and schema catalogs to find the stored definition text by view name
    // and schema name.
    String query = "select v.VIEWDEFINITION " +
                   "from sys.SYSVIEWS v, sys.SYSTABLES t, sys.SYSSCHEMAS s " +
                   "where " +
                   "v.TABLEID = t.TABLEID and " +
                   "s.SCHEMAID = t.SCHEMAID and " +
                   "UPPER(t.TABLENAME) = '" + viewName.replace("'", "''") + "' and " +
                   "UPPER(s.SCHEMANAME) = '" + schemaName.toUpperCase(Locale.ENGLISH).replace("'", "''") + "'";
    // NO_CONCAT: the result is one value and its rows are not joined.
    return Pair.create(query, DbImplUtil.ConcatenationProps.NO_CONCAT);
  }

  @Override
  public boolean supportsProcedureDefinition() {
    return false;
  }

  @Override
  public @NotNull Pair<String, DbImplUtil.ConcatenationProps> sqlProcedureDefinition(@NotNull DasRoutine routine) {
    // Matches supportsProcedureDefinition returning false.
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public boolean supportsCommonTableExpression() {
    return false;
  }

  @Override
  public @NotNull DdlBuilder sqlExplainPlan(@NotNull DdlBuilder builder, @NotNull String sql, boolean analyze)
    throws UnsupportedOperationException, IllegalArgumentException {
    // Runtime statistics must be on before the query runs, or nothing is captured for it.
    builder.plain("CALL SYSCS_UTIL.SYSCS_SET_RUNTIMESTATISTICS(1)").newStatement();
    if (!analyze) {
      // Without analyze, XPLAIN mode is also enabled, so the statement is explained instead of
      // fully executed.
      builder.plain("CALL SYSCS_UTIL.SYSCS_SET_XPLAIN_MODE(1)").newStatement();
    }
    builder.plain(sql).newStatement();
    // No newStatement follows, so reading the statistics is the last statement and its result is
    // the plan.
    builder.plain("VALUES SYSCS_UTIL.SYSCS_GET_RUNTIMESTATISTICS()");
    return builder;
  }

  @Override
  public @NotNull DdlBuilder sqlPostExplainPlan(@NotNull DdlBuilder builder, boolean analyze)
    throws UnsupportedOperationException, IllegalArgumentException {
    // Turns statistics off again after the explain run.
    builder.plain("CALL SYSCS_UTIL.SYSCS_SET_RUNTIMESTATISTICS(0)").newStatement();
    if (!analyze) {
      // Turns XPLAIN mode off only when sqlExplainPlan turned it on, that is, when analyze is
      // false.
      builder.newStatement().plain("CALL SYSCS_UTIL.SYSCS_SET_XPLAIN_MODE(0)");
    }
    return builder;
  }
}
