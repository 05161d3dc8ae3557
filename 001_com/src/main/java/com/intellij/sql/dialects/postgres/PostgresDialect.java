/*
 * Supplies the PostgreSQL dialect of the SQL support: its keywords, operators, built-in functions,
 * resolution rules, default imports and editor Enter handling. Most getters return sets and tables
 * from the nested LazyData holder, whose static block loads them once from dialect resource files
 * and token classes. The resolve code calls processReservedEntitiesWithType to offer built-in
 * names such as system columns, EXCLUDED, FOUND, operator classes and access methods. It then uses
 * isResolveTargetAccepted and isResolveTargetNotAccepted to filter candidates by what kind of
 * object the place expects. Import patterns are built from the data source's database name,
 * default namespace and the public and pg_catalog schemas. PlDialect reuses all of this for
 * procedural code and is also treated as procedural context everywhere.
 */
package com.intellij.sql.dialects.postgres;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.database.Dbms;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.lang.InjectableLanguage;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.dialects.ReservedEntity;
import com.intellij.sql.dialects.SqlDialectImplUtil;
import com.intellij.sql.dialects.SqlImportUtil;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.TreePattern;
import com.intellij.sql.dialects.TreePatternNode;
import com.intellij.sql.dialects.TreePatternUtils;
import com.intellij.sql.dialects.base.SqlLexer;
import com.intellij.sql.dialects.base.TokenClasses;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.dialects.postgres.psi.PgCodeBlockElementType;
import com.intellij.sql.dialects.postgres.psi.PgCreatePreparedStatement;
import com.intellij.sql.dialects.postgres.refactoring.PostgresExtractVariableHelper;
import com.intellij.sql.dialects.sybase.SybaseDialect;
import com.intellij.sql.editor.SqlCloseBlockProcessorImpl;
import com.intellij.sql.editor.SqlEnterHandlerImpl;
import com.intellij.sql.editor.SubstitutionDescriptorImpl;
import com.intellij.sql.psi.SqlBinaryExpression;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlDmlInstruction;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFromClause;
import com.intellij.sql.psi.SqlJoinExpression;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReturningClause;
import com.intellij.sql.psi.SqlSelectIntoClause;
import com.intellij.sql.psi.SqlSetAssignment;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlTypedDefinition;
import com.intellij.sql.psi.impl.SqlBlockStatementImpl;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlScopeProcessor;
import com.intellij.sql.psi.impl.SqlTableTypeBase;
import com.intellij.sql.refactoring.SqlExtractVariableHelper;
import com.intellij.sql.util.SqlTokenRegistry;
import com.intellij.util.NullableFunction;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base PostgreSQL dialect, with id "PostgreSQL"; the protected constructor lets subclasses
 * such as PlDialect pass their own id.
 */
public class PostgresDialect extends PostgresDialectBase {
  /**
   * Shared instance; LazyData loads its resources with this instance, so the file-based tables
   * belong to the base dialect even when a subclass uses them.
   */
  public static final PostgresDialect INSTANCE = new PostgresDialect();
  /**
   * Quoted name of the default schema, used when no default namespace gives a schema name.
   */
  private static final ObjectName PUBLIC_NAME = ObjectName.quoted("public");
  /**
   * Case-insensitive and matched against the whole type text: "bigserial", "SMALLSERIAL", "serial"
   * and "serial8" match, while "serial16" or "myserial" do not.
   */
  private static final Pattern SERIAL_PATTERN = Pattern.compile("(?i)(?:big|small)?serial|serial[248]");

  public PostgresDialect() {
    super("PostgreSQL");
  }

  protected PostgresDialect(@NonNls @NotNull String id) {
    super(id);
  }

  @NotNull
  @Override
  public Dbms getDbms() {
    return Dbms.POSTGRES;
  }

  /**
   * A token is reserved only if it is a keyword token type and the reserved-token provider built
   * from the reserved token class returns a non-null token for its text.
   */
  @Override
  public boolean isReservedKeyword(IElementType tokenType) {
    return tokenType instanceof SqlKeywordTokenType && LazyData.ourReservedTokens.fun(tokenType.toString()) != null;
  }

  @NotNull
  @Override
  public SqlLanguageDialectEx.BuiltinFunctions getSupportedFunctions() {
    return LazyData.ourFunctionMap;
  }

  @Override
  public boolean isOperatorSupported(IElementType tokenType) {
    return LazyData.ourSupportedOperators.contains(tokenType);
  }

  @NotNull
  @Override
  public Set<String> getKeywords() {
    return LazyData.ourKeywords;
  }

  @NotNull
  @Override
  public Set<String> getReservedKeywords() {
    return LazyData.ourReservedKeywords;
  }

  @NotNull
  @Override
  public Set<String> getSystemVariables() {
    return LazyData.ourSystemVars;
  }

  @NotNull
  @Override
  public Set<String> getExceptionNames() {
    return LazyData.ourExceptionNames;
  }

  /**
   * Adds PostgreSQL built-in names to the candidates given to the processor, after the base
   * dialect's entities. A false result from any processor call means the processor wants to stop,
   * so the method returns false at once; true means every applicable group was offered.
   */
  @Override
  public boolean processReservedEntitiesWithType(@Nullable String name,
                                                 @NotNull PsiElement element,
                                                 boolean resolve,
                                                 @NotNull SqlScopeProcessor processor) {
    if (!super.processReservedEntitiesWithType(name, element, resolve, processor)) return false;

    // Upper-cased with a fixed locale, so lookups in the upper-case operator-class map do not
    // depend on the user's locale.
    String nameUC = name == null ? null : name.toUpperCase(Locale.ENGLISH);

    // EXCLUDED is offered only inside a conflict action clause that has an UPDATE token as a
    // direct child, as in INSERT ... ON CONFLICT DO UPDATE SET a = excluded.a.
    if (SqlImplUtil.equalsInsensitiveOrTrue(name, LazyData.RE_EXCLUDED.name, resolve)) {
      SyntaxTraverser.ApiEx<PsiElement> api = SyntaxTraverser.psiApi();
      PsiElement conflictAction = api.parents(element).filter(isType(PostgresElementTypes.PG_CONFLICT_ACTION_CLAUSE)).first();
      if (conflictAction != null && !api.children(conflictAction).filter(isType(SqlTokens.SQL_UPDATE)).isEmpty()) {
        SqlDmlInstruction insert = api.parents(element).filter(SqlDmlInstruction.class).first();
        // EXCLUDED takes the row type of the enclosing DML instruction's target; when there is no
        // such instruction or its type is unknown, an empty table type is used instead.
        SqlType type = insert == null ? SqlType.UNKNOWN : insert.getTargetExpression().getSqlType();
        if (!processor.executeTarget(
          LazyData.RE_EXCLUDED, element, type == SqlType.UNKNOWN ? SqlTableTypeBase.EMPTY_TABLE : type, false, ResolveState.initial())) return false;
      }
    }

    // When resolving a positional parameter such as "$2", it is resolved to the matching argument
    // of the enclosing prepared statement, found by context rather than by plain parent.
    if (resolve && name != null && LazyData.ARG_PATTERN.matcher(name).matches()) {
      PgCreatePreparedStatement preparedStatement =
        PsiTreeUtil.getContextOfType(element, PgCreatePreparedStatement.class);
      if (preparedStatement != null && !processor.executeTarget(preparedStatement.getArgument(name), element, SqlType.UNKNOWN, null, ResolveState.initial())) return false;
    }

    // These PL variables apply only to unqualified references in procedural code. FOUND is typed
    // boolean; SQLSTATE and SQLERRM are strings and are offered only inside a RAISE statement.
    if (inPl(element) && getQualifier(element) == null) {
      if (SqlImplUtil.equalsInsensitiveOrTrue(LazyData.RE_FOUND.name, name, resolve) &&
          !processor.executeTarget(LazyData.RE_FOUND, element, BOOLEAN, false, ResolveState.initial())) return false;
      if (SqlImplUtil.equalsInsensitiveOrTrue(LazyData.SQLSTATE.name, name, resolve) &&
          raiseStatement(element) && !processor.executeTarget(LazyData.SQLSTATE, element, STRING, false, ResolveState.initial())) return false;
      if (SqlImplUtil.equalsInsensitiveOrTrue(LazyData.SQLERRM.name, name, resolve) &&
          raiseStatement(element) && !processor.executeTarget(LazyData.SQLERRM, element, STRING, false, ResolveState.initial())) return false;
    }

    // In completion every known operator class is offered. In resolution only the entry keyed by
    // the upper-cased name is used, so "text_pattern_ops" finds TEXT_PATTERN_OPS.
    if (processor.isExpected(PostgresElementTypes.Extra.OPERATOR_CLASS)) {
      if (!resolve) {
        for (DasObject target : LazyData.RE_OPS.values()) {
          if (!processor.executeTarget(target, element, REFERENCE, false, ResolveState.initial())) return false;
        }
      }
      else if (LazyData.RE_OPS.containsKey(nameUC) &&
               !processor.executeTarget(LazyData.RE_OPS.get(nameUC), element, REFERENCE, false, ResolveState.initial())) return false;
    }

    // The fixed list of index access methods is offered wherever an access method is expected.
    if (processor.isExpected(SqlDbElementType.ACCESS_METHOD)) {
      for (ReservedEntity am : LazyData.RE_PG_AMS) {
        if (!processReservedEntitiesWithTypeSimple(am, REFERENCE, name, element, resolve, processor, false, null)) return false;
      }
    }

    // Sampling-method references get only the two built-in methods here; other routines are
    // filtered out by isResolveTargetNotAccepted.
    if (isSamplingMethodRef(element)) {
      for (ReservedEntity sm : LazyData.RE_SAMPLING_METHODS) {
        if (!processReservedEntitiesWithTypeSimple(sm, REFERENCE, name, element, resolve, processor, false, null)) return false;
      }
    }

    // System columns present in every table
    if (processor.isExpected(ObjectKind.COLUMN)) {
      // In completion, system columns are not offered after a qualifier whose type is unknown. For
      // example, after "t." with an unresolved t nothing is added, while in resolution they are
      // always tried.
      boolean process = true;
      if (!resolve) {
        SqlExpression expression = getQualifier(element);
        if (expression != null && expression.getSqlType() == SqlType.UNKNOWN) {
          process = false;
        }
      }

      if (process) {
        for (DasObject entity : LazyData.RESERVED_INTEGER_ENTITIES.values()) {
          if (!processReservedEntitiesWithTypeSimple(entity, INTEGER, name, element, resolve, processor, true, false)) return false;
        }
      }
    }
    if (element instanceof SqlReferenceExpression) {
      SqlReferenceElementType type = ((SqlReferenceExpression) element).getReferenceElementType();
      // Tablespace references can resolve to the two built-in tablespaces.
      if (type == SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE) {
        if (!processReservedEntitiesWithTypeSimple(
          LazyData.RE_PG_DEFAULT, REFERENCE, name, element, resolve, processor, false, false)) return false;
        if (!processReservedEntitiesWithTypeSimple(
          LazyData.RE_PG_GLOBAL, REFERENCE, name, element, resolve, processor, false, false)) return false;
      }
      // Unqualified references being resolved may also match the fallback objects loaded from
      // fallback.txt; their type is passed as null.
      if (resolve && ((SqlReferenceExpression) element).getQualifierExpression() == null) {
        for (ReservedEntity object : LazyData.ourObjects) {
          if (!processor.executeTarget(object, element, null, false, ResolveState.initial())) return false;
        }
      }
    }

    return true;
  }

  /**
   * Gives the qualifier of a reference expression; any other element, or an unqualified reference,
   * yields null.
   */
  @Nullable
  protected SqlExpression getQualifier(@NotNull PsiElement element) {
    SqlReferenceExpression ref = ObjectUtils.tryCast(element, SqlReferenceExpression.class);
    return ref == null ? null : ref.getQualifierExpression();
  }

  /**
   * True for the PL dialect itself, or when the element lies inside a procedural code body, so
   * plain SQL files still get PL rules inside function bodies.
   */
  private boolean inPl(PsiElement element) {
    return this == PlDialect.INSTANCE ||
           PsiTreeUtil.getParentOfType(element, PgCodeBlockElementType.BodyElement.class) != null;
  }

  /**
   * For a record-typed variable in procedural code, infers its type from the assignment found
   * nearest the usage. It considers SELECT INTO, SET with the variable as target, and a binary
   * ":=" or "=" with the variable on the left. In all other cases, including when no such
   * assignment yields a type, it defers to the base dialect.
   */
  @NotNull
  @Override
  public SqlType getDefinitionType(@NotNull SqlTypedDefinition definition, @Nullable PsiElement usage) {
    // With no usage, the offset is Integer.MAX_VALUE, so the search below never stops early and
    // every reference is examined.
    int usageOffset = usage == null ? Integer.MAX_VALUE : usage.getTextOffset();
    SqlType defined = definition.getSqlType();
    if (SqlType.Category.RECORD.is(defined) && inPl(definition)) {
      SqlBlockStatementImpl block = PsiTreeUtil.getTopmostParentOfType(definition, SqlBlockStatementImpl.class);
      // The search is limited to the outermost enclosing block statement when there is one;
      // otherwise it searches the definition's default scope.
      Query<PsiReference> search =
          block == null ? ReferencesSearch.search(definition) : ReferencesSearch.search(definition, new LocalSearchScope(block));
      Ref<PsiElement> targetUsage = Ref.create();
      // Each matching reference overwrites targetUsage, so the last one visited wins. The callback
      // returns false once a reference at or past the usage offset is met, ending the search; that
      // reference has already been checked.
      search.forEach(ref -> {
        PsiElement element = ref.getElement();
        PsiElement parent = element.getParent();
        if (parent instanceof SqlSelectIntoClause || parent instanceof SqlSetAssignment && ((SqlSetAssignment)parent).getLValue() == element) {
          targetUsage.set(parent);
        }
        else if (parent instanceof SqlBinaryExpression) {
          SqlExpression operand = ((SqlBinaryExpression)parent).getLOperand();
          IElementType sign = ((SqlBinaryExpression)parent).getOpSign();
          if (operand == element && (sign == SqlTokens.SQL_OP_ASSIGN || sign == SqlTokens.SQL_OP_EQ)) {
            targetUsage.set(parent);
          }
        }
        int offset = element.getTextOffset();
        return offset < usageOffset;
      });
      // For SELECT INTO the record takes the type of the enclosing query. Without a query, it
      // takes the type of a RETURNING clause, as in INSERT ... RETURNING * INTO r.
      if (targetUsage.get() instanceof SqlSelectIntoClause) {
        SqlQueryExpression query = PsiTreeUtil.getParentOfType(targetUsage.get(), SqlQueryExpression.class);
        if (query != null) return query.getSqlType();
        SqlReturningClause returningClause = PsiTreeUtil.getParentOfType(targetUsage.get(), SqlReturningClause.class);
        SqlType type = returningClause != null ? returningClause.getSqlType() : null;
        if (type != null) return type;
      }
      else if (targetUsage.get() instanceof SqlBinaryExpression) {
        SqlExpression right = ((SqlBinaryExpression)targetUsage.get()).getROperand();
        if (right != null) return right.getSqlType();
      }
      else if (targetUsage.get() instanceof SqlSetAssignment) {
        // The SET right side is used only when it is an expression; otherwise control falls to the
        // base dialect.
        SqlExpression right = ObjectUtils.tryCast(((SqlSetAssignment)targetUsage.get()).getRValue(), SqlExpression.class);
        if (right != null) return right.getSqlType();
      }
    }

    return super.getDefinitionType(definition, usage);
  }

  /**
   * Builds the forced context from the default schema and database given by getScAndDb. The schema
   * node sits under the database node, the expansion to search-path schemas is shared with the
   * Sybase dialect, and pg_catalog is added through applyImplicitImports.
   */
  @NotNull
  @Override
  public TreePattern forcedContextPattern(@Nullable DbDataSource dataSource, @Nullable SearchPath searchPath) {
    Couple<ObjectName> scAndDb = getScAndDb(dataSource);
    TreePatternNode.Group[] schemas = SqlImportUtil.optAr(TreePatternUtils.create(scAndDb.first, SqlDbElementType.SCHEMA));
    return applyImplicitImports(
      SqlImportUtil.getRealDsNames(dataSource),
      SybaseDialect.forcedContextExpandedToSchemas(dataSource, getDatabaseDialect(), searchPath, schemas,
                                                   SqlImportUtil.optAr(TreePatternUtils.create(scAndDb.second, SqlDbElementType.DATABASE, schemas)))
    );
  }


  /**
   * When a default namespace is known, the pattern points at it. The public schema is added
   * beneath it only when the namespace is not itself a schema, for example a database. Otherwise
   * the pattern names the database from getDbName with public under it.
   */
  @NotNull
  @Override
  public TreePattern getBaseImports(@Nullable DbDataSource dataSource, @Nullable ObjectName[] dsNames) {
    ObjectName dbName = getDbName(dataSource);

    DasNamespace namespace = getDefaultNamespace(dataSource, dbName);
    if (namespace != null) {
      return SqlDialectImplUtil.createObjectPattern(
        dsNames, namespace, namespace.getKind() == SqlDbElementType.SCHEMA ? null : TreePatternUtils.create(PUBLIC_NAME, SqlDbElementType.SCHEMA));
    }

    return new TreePattern(SqlImportUtil.createDataSources(
      dsNames, SqlImportUtil.optAr(SqlImportUtil.createPositiveDatabase(dataSource == null, dbName, TreePatternUtils.create(PUBLIC_NAME, SqlDbElementType.SCHEMA)))));
  }

  /**
   * Adds pg_catalog as a schema import under every database of the given data sources, so catalog
   * objects resolve without qualification.
   */
  @NotNull
  @Override
  public TreePattern applyImplicitImports(@Nullable ObjectName[] dsNames, @NotNull TreePattern pattern) {
    return SqlImportUtil.addObjectsByPath(
      pattern, dsNames, Collections.singletonList(ObjectName.quoted("pg_catalog")), true, SqlImportUtil.DATA_SOURCE,
      SqlDbElementType.DATABASE, SqlDbElementType.SCHEMA
    );
  }

  /**
   * Builds the row type seen when a sequence is queried as a table: fixed columns such as
   * last_value and is_called. Each column is made by col, so its parent is the sequence object
   * when one is given.
   */
  @NotNull
  @Override
  public SqlTableType createSequenceType(@NotNull PsiElement e, @Nullable PsiElement object) {
    return SqlImplUtil.createType(ContainerUtil.newArrayList(
      col(e, object, "sequence_name", STRING),
      col(e, object, "last_value", INTEGER),
      col(e, object, "start_value", INTEGER),
      col(e, object, "increment_by", INTEGER),
      col(e, object, "max_value", INTEGER),
      col(e, object, "min_value", INTEGER),
      col(e, object, "cache_value", INTEGER),
      col(e, object, "long_cnt", INTEGER),
      col(e, object, "is_cycled", BOOLEAN),
      col(e, object, "is_called", BOOLEAN)
    ), e);
  }

  /**
   * Rules are checked in order. Object attributes count as columns. In strict mode nothing else is
   * added, so only the base dialect's strict rules remain excluded. Then label or routine
   * qualifiers are checked, followed by tables and FROM/JOIN aliases standing where a column is
   * expected, and finally users where a role is expected.
   */
  @Override
  public boolean isResolveTargetAccepted(
    @Nullable PsiElement element,
    ObjectKind type,
    @NotNull Set<ObjectKind> expectedTypes,
    @Nullable PsiElement place,
    boolean strict,
    boolean isCompletion) {
    if (type == SqlDbElementType.OBJECT_ATTRIBUTE && expectedTypes.contains(ObjectKind.COLUMN)) {
      return true;
    }
    if (strict) return false;
    if (isLabelOrRoutineQualification(element, type, place, isCompletion)) {
      return true;
    }
    if (expectedTypes.contains(ObjectKind.COLUMN) || expectedTypes.contains(SqlDbElementType.ANY)) {
      boolean isTable = type == SqlDbElementType.TABLE;
      // An alias counts as a table only when declared directly in a FROM clause or join, or when
      // no declaring element is available.
      if (type == SqlDbElementType.LOCAL_ALIAS) {
        if (element == null) isTable = true;
        else {
          PsiElement parent = element.getParent();
          isTable = parent instanceof SqlFromClause || parent instanceof SqlJoinExpression;
        }
      }
      // Tables are accepted as column candidates only for unqualified references: "t" may resolve
      // to table t, but "s.t" may not.
      if (isTable) {
        SqlReferenceExpression ref = ObjectUtils.tryCast(place, SqlReferenceExpression.class);
        return ref == null || ref.getQualifierExpression() == null;
      }
    }
    if (type == SqlDbElementType.USER && expectedTypes.contains(SqlDbElementType.ROLE)) return true;
    return super.isResolveTargetAccepted(element, type, expectedTypes, place, strict, isCompletion);
  }

  /**
   * Inside a sampling-method reference, a routine candidate is rejected unless isSamplingMethod
   * recognises it; other cases go to the base dialect.
   */
  @Override
  public boolean isResolveTargetNotAccepted(
    @Nullable Object element,
    ObjectKind type,
    @NotNull Set<ObjectKind> expectedTypes,
    @Nullable PsiElement place,
    boolean strict,
    boolean isCompletion) {
    if (expectedTypes.contains(SqlDbElementType.ROUTINE) && element != null && isSamplingMethodRef(place) && !isSamplingMethod(element)) {
      return true;
    }
    return super.isResolveTargetNotAccepted(element, type, expectedTypes, place, strict, isCompletion);
  }

  /**
   * Besides the base rule, a column counts as auto-increment when its declared type text fully
   * matches SERIAL_PATTERN, such as "bigserial".
   */
  @Override
  public boolean isAutoIncrementColumn(@NotNull DasColumn column) {
    if (super.isAutoIncrementColumn(column)) return true;
    String type = column.getDataType().getSpecification();
    return SERIAL_PATTERN.matcher(type).matches();
  }

  /**
   * A new helper object is returned on each call.
   */
  @Nullable
  @Override
  public SqlExtractVariableHelper getExtractVariableHelper() {
    return new PostgresExtractVariableHelper();
  }

  @Nullable
  @Override
  public EnterHandlerDelegate getEnterHandler() {
    return LazyData.ENTER_HANDLER;
  }

  /**
   * Only keys, indexes, triggers, rules and servers count as major child kinds in this dialect.
   */
  @Override
  public boolean isMajorChild(@NotNull ObjectKind kind) {
    return kind == SqlDbElementType.KEY ||
           kind == SqlDbElementType.INDEX ||
           kind == SqlDbElementType.TRIGGER ||
           kind == SqlDbElementType.RULE ||
           kind == SqlDbElementType.SERVER;
  }

  /**
   * Foreign data wrappers are left out of qualification in addition to whatever the base dialect
   * skips.
   */
  @Override
  public boolean shouldSkipFromQualification(@NotNull ObjectKind kind) {
    return super.shouldSkipFromQualification(kind) ||
           kind == SqlDbElementType.FOREIGN_DATA_WRAPPER;
  }

  /**
   * Cursor references are never resolved in this dialect; all other kinds follow the base rule.
   */
  @Override
  public boolean shallResolve(@Nullable SqlReferenceExpression o, ObjectKind type) {
    return type != SqlDbElementType.CURSOR && super.shallResolve(o, type);
  }

  /**
   * Function names that PostgresElementFactory knows map to their own composite parser element
   * type; unknown names go to the base dialect.
   */
  @Nullable
  @Override
  public IElementType getFunctionParserExtension(@NotNull String name) {
    IElementType res = PostgresElementFactory.findComposite(name);
    return res == null ? super.getFunctionParserExtension(name) : res;
  }

  /**
   * Builds a condition that is true for elements whose node type is exactly the given type.
   */
  @NotNull
  private static Condition<PsiElement> isType(IElementType type) {
    return Conditions.compose(SyntaxTraverser.psiApi().TO_TYPE, Conditions.is(type));
  }

  /**
   * True only when the nearest enclosing statement is a RAISE statement; a RAISE further out does
   * not count.
   */
  private static boolean raiseStatement(@NotNull PsiElement element) {
    SqlStatement statement = PsiTreeUtil.getParentOfType(element, SqlStatement.class);
    return statement != null && statement.getNode().getElementType() == PostgresElementTypes.PG_RAISE_STATEMENT;
  }

  /**
   * Uses the database name from the connection settings, falling back to the user name when that
   * is null.
   */
  @Nullable
  private static ObjectName getDbName(@Nullable DbDataSource dataSource) {
    RawConnectionConfig config = SqlImportUtil.getConnectionConfig(dataSource);
    return ObjectName.plain(ObjectUtils.chooseNotNull(SqlDialectImplUtil.getDatabaseName(config),
                                                      SqlDialectImplUtil.getUserName(config)));
  }

  /**
   * Returns the default schema first and the database second. A schema namespace supplies the
   * schema name, and a database parent overrides the connection-derived database name. When no
   * schema is found, public is used, so the schema is never null.
   */
  private static Couple<ObjectName> getScAndDb(@Nullable DbDataSource dataSource) {
    ObjectName dbName = getDbName(dataSource);
    ObjectName scName = null;
    DasNamespace namespace = getDefaultNamespace(dataSource, dbName);
    if (namespace != null) {
      if (namespace.getKind() == SqlDbElementType.SCHEMA) {
        scName = ObjectName.quoted(namespace.getName());
      }
      DasObject parent = namespace.getDasParent();
      if (parent != null && parent.getKind() == SqlDbElementType.DATABASE) {
        dbName = ObjectName.quoted(parent.getName());
      }
    }
    if (scName == null) {
      scName = PUBLIC_NAME;
    }
    return Couple.of(scName, dbName);
  }

  /**
   * Dialect used for procedural code. It shares all tables of the base dialect, and inPl treats
   * every element as procedural when this instance is the dialect.
   */
  public static class PlDialect extends PostgresDialect implements InjectableLanguage {
    public static final PostgresDialect.PlDialect INSTANCE = new PostgresDialect.PlDialect();

    public PlDialect() { super("PostgresPLSQL"); }
  }

  /**
   * Static holder whose fields are built in one static block the first time any of them is read,
   * which keeps resource loading out of dialect construction.
   */
  static class LazyData {
    /**
     * Matches whole positional parameter names such as "$1" or "$12", but not "$" or "$a".
     */
    static final Pattern ARG_PATTERN = Pattern.compile("\\$\\d+");
    static final TokenClasses ourClasses = new TokenClasses(PostgresTokens.class);
    static final SqlLanguageDialectEx.BuiltinFunctions ourFunctionMap =
      new SqlLanguageDialectEx.BuiltinFunctionsMap(SqlFunctionsUtil.loadFunctionDefinition(PostgresDialect.INSTANCE));
    static final Set<String> ourSystemVars;
    static final Set<String> ourExceptionNames;
    static final List<ReservedEntity> ourObjects;
    final static NullableFunction<String, IElementType> ourReservedTokens;
    static Set<String> ourKeywords;
    static Set<String> ourReservedKeywords;
    static final Set<IElementType> ourSupportedOperators;

    /**
     * System columns keyed by upper-case name, added as integer-typed columns of every table.
     */
    static final Map<String, DasObject> RESERVED_INTEGER_ENTITIES;
    /**
     * Built-in operator classes keyed by upper-case name, used by both completion and resolution.
     */
    static final Map<String, DasObject> RE_OPS;
    static final ReservedEntity RE_EXCLUDED;
    static final ReservedEntity RE_FOUND;
    static final ReservedEntity SQLSTATE;
    static final ReservedEntity SQLERRM;
    static final ReservedEntity RE_PG_DEFAULT;
    static final ReservedEntity RE_PG_GLOBAL;
    static final List<ReservedEntity> RE_SAMPLING_METHODS;
    static final List<ReservedEntity> RE_PG_AMS;
    private static final EnterHandlerDelegate ENTER_HANDLER;

    static {
      // Registers the dialect's tokens together with its function map; this runs before the
      // keyword sets below are read from the token registry.
      SqlLexer.initTokens(ourFunctionMap, ourClasses);
      ourSystemVars = Collections.unmodifiableSet(SqlDialectImplUtil.loadSystemVars(PostgresDialect.INSTANCE));
      ourExceptionNames = Collections.unmodifiableSet(SqlDialectImplUtil.loadTokens(PostgresDialect.INSTANCE, "exceptions.txt"));
      ourObjects = SqlDialectImplUtil.loadObjects(PostgresDialect.INSTANCE, "fallback.txt");
      ourReservedTokens = SqlTokenRegistry.getTokenProvider(ourClasses.reserved);
      ourKeywords = SqlTokenRegistry.getTokens(ourClasses.all);
      ourReservedKeywords = SqlTokenRegistry.getTokens(ourClasses.reserved);
      // Operators the parser accepts in this dialect; isOperatorSupported answers by membership in
      // this set alone.
      ourSupportedOperators = ContainerUtil.newTroveSet(
        SqlTokens.SQL_QUESTION_MARK, SqlTokens.PG_OP_ABS, SqlTokens.SQL_OP_NOT2, SqlTokens.PG_OP_BITWISE_XOR, SqlTokens.SQL_OP_INVERT,
        SqlTokens.SQL_OP_LOGICAL_AND, SqlTokens.SQL_OP_CONCAT, SqlTokens.SQL_OP_NULLSAFE_EQ,
        SqlTokens.SQL_OP_LEFT_SHIFT, SqlTokens.SQL_OP_RIGHT_SHIFT, SqlTokens.SQL_OP_BITWISE_AND, SqlTokens.SQL_OP_BITWISE_OR,
        SqlTokens.PG_OP_PRIME, SqlTokens.PG_OP_CUSTOM, SqlTokens.SQL_OP_PLUS,
        SqlTokens.SQL_OP_MINUS, SqlTokens.SQL_OP_MUL, SqlTokens.SQL_OP_DIV, SqlTokens.SQL_OP_LT, SqlTokens.SQL_OP_GT,
        SqlTokens.SQL_OP_PLUS_EQ, SqlTokens.SQL_OP_MINUS_EQ, SqlTokens.SQL_OP_MUL_EQ,
        SqlTokens.SQL_OP_DIV_EQ, SqlTokens.SQL_OP_LE, SqlTokens.SQL_OP_GE, SqlTokens.SQL_OP_EQEQ,
        SqlTokens.SQL_OP_NEQ3, SqlTokens.SQL_OP_MODULO_EQ, SqlTokens.SQL_OP_BITWISE_AND_EQ, SqlTokens.SQL_OP_BITWISE_OR_EQ,
        SqlTokens.SQL_OP_EQ, SqlTokens.SQL_OP_MODULO,
        SqlTokens.SQL_OP_BITWISE_XOR, SqlTokens.SQL_OP_NEQ, SqlTokens.SQL_OP_NEQ2);
      RESERVED_INTEGER_ENTITIES =
        SqlDialectImplUtil.buildEntities(ObjectKind.COLUMN, "OID", "TABLEOID", "XMIN", "CMIN", "XMAX", "CMAX", "CTID");
      RE_OPS = SqlDialectImplUtil.buildEntities(
        PostgresElementTypes.Extra.OPERATOR_CLASS, "INTEGER_OPS", "TEXT_PATTERN_OPS", "INT8_OPS", "INT4_OPS", "INT2_OPS", "VARCHAR_PATTERN_OPS",
        "BPCHAR_PATTERN_OPS", "JSONB_PATH_OPS");
      RE_EXCLUDED = new ReservedEntity("EXCLUDED", SqlDbElementType.TABLE);
      RE_FOUND = new ReservedEntity("FOUND", ObjectKind.COLUMN);
      SQLSTATE = new ReservedEntity("SQLSTATE", ObjectKind.COLUMN);
      SQLERRM = new ReservedEntity("SQLERRM", ObjectKind.COLUMN);
      RE_PG_DEFAULT = new ReservedEntity("pg_default", SqlDbElementType.TABLESPACE);
      RE_PG_GLOBAL = new ReservedEntity("pg_global", SqlDbElementType.TABLESPACE);
      RE_SAMPLING_METHODS = Arrays.asList(
        new ReservedEntity("bernoulli", SqlDbElementType.ROUTINE),
        new ReservedEntity("system", SqlDbElementType.ROUTINE)
      );
      RE_PG_AMS = Arrays.asList(
        new ReservedEntity("btree", SqlDbElementType.ACCESS_METHOD),
        new ReservedEntity("hash", SqlDbElementType.ACCESS_METHOD),
        new ReservedEntity("gist", SqlDbElementType.ACCESS_METHOD),
        new ReservedEntity("spgist", SqlDbElementType.ACCESS_METHOD),
        new ReservedEntity("gin", SqlDbElementType.ACCESS_METHOD),
        new ReservedEntity("brin", SqlDbElementType.ACCESS_METHOD),
        new ReservedEntity("bloom", SqlDbElementType.ACCESS_METHOD)
      );
      // Enter handler that adds closing text after an opened block when the tail check does not
      // find it already. It adds "end;" after BEGIN, "end loop;" after plain, WHILE and FOR loops,
      // and "end if;" after THEN in an IF statement.
      ENTER_HANDLER = new SqlEnterHandlerImpl(
        new SqlCloseBlockProcessorImpl(
          new SubstitutionDescriptorImpl(new IElementType[]{SqlTokens.SQL_BEGIN, SqlCompositeElementTypes.SQL_BLOCK_STATEMENT}, "", "end;", 1,
                                         SubstitutionDescriptorImpl.TailCheck.tail(SqlTokens.SQL_END, SqlCompositeElementTypes.SQL_LABEL_BACK_REFERENCE,
                                                                                   SqlTokens.SQL_SEMICOLON).mask(true, false, false)),
          new SubstitutionDescriptorImpl(new IElementType[]{SqlTokens.SQL_LOOP, SqlCompositeElementTypes.SQL_LOOP_STATEMENT}, "", "end loop;", 1,
                                         SubstitutionDescriptorImpl.TailCheck.tail(SqlTokens.SQL_END, SqlTokens.SQL_LOOP,
                                                                                   SqlCompositeElementTypes.SQL_LABEL_BACK_REFERENCE,
                                                                                   SqlTokens.SQL_SEMICOLON).mask(true, true, false, false)),
          new SubstitutionDescriptorImpl(new IElementType[]{SqlTokens.SQL_LOOP, SqlCompositeElementTypes.SQL_WHILE_LOOP_STATEMENT}, "", "end loop;", 1,
                                         SubstitutionDescriptorImpl.TailCheck.tail(SqlTokens.SQL_END, SqlTokens.SQL_LOOP,
                                                                                   SqlCompositeElementTypes.SQL_LABEL_BACK_REFERENCE,
                                                                                   SqlTokens.SQL_SEMICOLON).mask(true, true, false, false))
            ,
          new SubstitutionDescriptorImpl(new IElementType[]{SqlTokens.SQL_LOOP, SqlCompositeElementTypes.SQL_FOR_LOOP_STATEMENT}, "", "end loop;", 1,
                                         SubstitutionDescriptorImpl.TailCheck.tail(SqlTokens.SQL_END, SqlTokens.SQL_LOOP,
                                                                                   SqlCompositeElementTypes.SQL_LABEL_BACK_REFERENCE,
                                                                                   SqlTokens.SQL_SEMICOLON).mask(true, true, false, false)),
          new SubstitutionDescriptorImpl(new IElementType[]{SqlTokens.SQL_THEN, SqlCompositeElementTypes.SQL_THEN_CLAUSE,
                                                            SqlCompositeElementTypes.SQL_IF_STATEMENT}, "", "end if;", 2,
                                         SubstitutionDescriptorImpl.TailCheck.tail(SqlTokens.SQL_END, SqlTokens.SQL_IF,
                                                                                   SqlTokens.SQL_SEMICOLON).mask(true, true, false))
        )
      );
    }
  }

  /**
   * Creates a column for synthetic row types, backed by a fake definition with a quoted name and
   * column kind, whose declaring element is e.
   */
  public static SqlImplUtil.Column col(@NotNull PsiElement e, @Nullable PsiElement object, @NotNull String name, @NotNull SqlType type) {
    return new SqlImplUtil.Column(name, type, new SqlFileImpl.FakeDefinition(e, name, null) {
      @NotNull
      @Override
      public ObjectKind getKind() {
        return ObjectKind.COLUMN;
      }

      @Nullable
      @Override
      public DasObject getDasParent() {
        // The parent is the given object when it is a database object, else e when it is one, and
        // otherwise null.
        return ObjectUtils.chooseNotNull(ObjectUtils.tryCast(object, DasObject.class), ObjectUtils.tryCast(e, DasObject.class));
      }

      @Override
      public boolean isNameQuoted() {
        return true;
      }
    }, null);
  }

  /**
   * True only for reference expressions of the sampling-method reference type; null or other
   * elements give false.
   */
  private static boolean isSamplingMethodRef(@Nullable PsiElement place) {
    SqlReferenceExpression ref = ObjectUtils.tryCast(place, SqlReferenceExpression.class);
    SqlReferenceElementType refType = ref == null ? null : ref.getReferenceElementType();
    return refType == PostgresElementTypes.Extra.PG_SAMPLING_METHOD_REFERENCE;
  }

  /**
   * Accepts one of the two built-in sampling methods, or a function taking exactly one argument of
   * type internal and returning tsm_handler. Routines without a single accepted argument or a
   * return argument are rejected.
   */
  private static boolean isSamplingMethod(Object element) {
    if (element instanceof ReservedEntity && LazyData.RE_SAMPLING_METHODS.contains(element)) return true;
    DasRoutine routine = ObjectUtils.tryCast(element, DasRoutine.class);
    if (routine == null) return false;
    DasArgument arg = SqlFunctionsUtil.getAcceptedArguments(routine).single();
    DasArgument ret = routine.getReturnArgument();
    if (arg == null || ret == null) return false;
    return routine.getRoutineKind() == DasRoutine.Kind.FUNCTION &&
           "internal".equalsIgnoreCase(arg.getDataType().getSpecification()) &&
           "tsm_handler".equalsIgnoreCase(ret.getDataType().getSpecification());
  }

  /**
   * Decides whether a label or routine may serve as the qualifier at place, as "f" does in "f.x"
   * inside function f. Outside completion, place must be an unqualified reference that is itself
   * the qualifier of another reference. When element is given, place must lie within the label's
   * parent or within the routine.
   */
  public static boolean isLabelOrRoutineQualification(
    @Nullable PsiElement element,
    ObjectKind type,
    @Nullable PsiElement place,
    boolean isCompletion) {
    if (type == SqlDbElementType.LABEL || type == SqlDbElementType.ROUTINE) {
      if (place == null) return false;
      SqlReferenceExpression ref = ObjectUtils.tryCast(place, SqlReferenceExpression.class);
      if (element != null) {
        PsiElement sc = type == SqlDbElementType.LABEL ? element.getParent() : element;
        if (!isAncestorOrOriginalAncestor(sc, place)) ref = null;
      }
      if (ref == null || !isCompletion && (ref.getQualifierExpression() != null || !(ref.getParent() instanceof SqlReferenceExpression))) {
        return false;
      }
      return true;
    }
    return false;
  }

  // Also handles a place inside a copy of the ancestor's file
  private static boolean isAncestorOrOriginalAncestor(@NotNull PsiElement ancestor, @NotNull PsiElement place) {
    PsiFile placeFile = place.getContainingFile();
    PsiFile ancestorFile = ancestor.getContainingFile();
    // In the same file, only a strict context ancestor counts, so the ancestor itself does not.
    if (ancestorFile == placeFile) return PsiTreeUtil.isContextAncestor(ancestor, place, true);
    // For a copy of the file, ancestry is judged by offsets: the ancestor's range in the original
    // must contain the start offset of place.
    if (placeFile != null && ancestorFile == placeFile.getOriginalFile()) {
      return ancestor.getTextRange().contains(place.getTextRange().getStartOffset());
    }
    return false;
  }
}
