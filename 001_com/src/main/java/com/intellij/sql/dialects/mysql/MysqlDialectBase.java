/*
 * MySQL dialect that registers spatial and JSON simple types on construction and answers keyword,
 * operator, function and system-variable queries from static tables held in LazyData. It also
 * supplies typed result columns for SHOW statements, maps type-name synonyms to canonical MySQL
 * names, finds the active DELIMITER, and builds the Enter-key block-closing handler. User
 * variables such as @x are resolved across a whole file through a per-file cached list that keeps
 * one graded reference per name. calcGlobalVariables produces that list, getGlobalVariables caches
 * it, and processUnqualifiedResolve feeds it to the resolve processor before the superclass runs.
 */
package com.intellij.sql.dialects.mysql;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.psi.DbDataSource;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.dialects.ReservedEntity;
import com.intellij.sql.dialects.SqlDialectImplUtil;
import com.intellij.sql.dialects.SqlImportUtil;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.TreePattern;
import com.intellij.sql.dialects.TreePatternNode;
import com.intellij.sql.dialects.base.SqlLexer;
import com.intellij.sql.dialects.base.TokenClasses;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.dialects.mysql.psi.MysqlDelimiterStatementImpl;
import com.intellij.sql.dialects.mysql.psi.MysqlShowStatementImpl;
import com.intellij.sql.dialects.mysql.refactoring.MysqlExtractVariableHelper;
import com.intellij.sql.dialects.sql92.Sql92ReservedKeywords;
import com.intellij.sql.editor.SqlCloseBlockProcessorImpl;
import com.intellij.sql.editor.SqlEnterHandlerImpl;
import com.intellij.sql.editor.SubstitutionDescriptorImpl;
import com.intellij.sql.psi.SqlBinaryExpression;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCreateProcedureStatement;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlSetAssignment;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlScopeProcessor;
import com.intellij.sql.refactoring.SqlExtractVariableHelper;
import com.intellij.sql.util.SqlTokenRegistry;
import com.intellij.util.NullableFunction;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base shared by MySQL-flavoured dialects; its static tables are built from
 * MysqlDialect.INSTANCE, so every subclass answers from the same keyword, function and SHOW-column
 * data.
 */
public abstract class MysqlDialectBase extends SqlLanguageDialectEx {
  public MysqlDialectBase(String id) {
    super(id);

    // Each call registers a type under a display name and a lookup name in the inherited myTypes
    // table, so these spatial and JSON names are known types for this dialect instance.
    SqlFunctionDefinition.addSimpleType(myTypes, "Geometry", "geometry", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "JSON", "json", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "Point", "point", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "Curve", "curve", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "LineString", "linestring", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "Line", "line", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "LinearRing", "linearring", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "Surface", "surface", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "Polygon", "polygon", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "GeometryCollection", "geometrycollection", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "MultiPoint", "multipoint", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "MultiCurve", "multicurve", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "MultiLineString", "Multilinestring", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "MultiSurface", "multisurface", this);
    SqlFunctionDefinition.addSimpleType(myTypes, "MultiPolygon", "multipolygon", this);
  }

  @Override
  public boolean isReservedKeyword(final IElementType tokenType) {
    // Only keyword token types can be reserved. The token's toString text is looked up in the
    // reserved-token provider, and a non-null hit means reserved, so any other token type yields
    // false.
    if (tokenType instanceof SqlKeywordTokenType) {
      final String tokenText = tokenType.toString();
      final IElementType reservedToken = LazyData.ourReservedTokens.fun(tokenText);
      return reservedToken != null;
    }
    return false;
  }

  /**
   * Holder whose static fields are built by the JVM on first access to LazyData, not when the
   * dialect is constructed. Because INSTANCE points to MysqlDialect.INSTANCE, the function map,
   * system variables and typed columns below all use that concrete dialect's types.
   */
  static class LazyData {
    static final MysqlDialectBase INSTANCE = MysqlDialect.INSTANCE;

    static final TokenClasses ourClasses = new TokenClasses(MysqlTokens.class);

    static final SqlLanguageDialectEx.BuiltinFunctions ourFunctionMap = new SqlLanguageDialectEx.BuiltinFunctionsMap(SqlFunctionsUtil.loadFunctionDefinition(INSTANCE));

    static final Set<String> ourSystemVars;
    static final NullableFunction<String, IElementType> ourReservedTokens;
    static Set<String> ourKeywords;
    static Set<String> ourReservedKeywords;
    static final TokenSet ourClosingTokens;
    static final Set<IElementType> ourSupportedOperators;

    static {
      // Static initializers run in the order written, so the lexer tokens are initialized from the
      // function map and token classes before the registry queries below build the keyword sets.
      SqlLexer.initTokens(ourFunctionMap, ourClasses);
      ourSystemVars = Collections.unmodifiableSet(SqlDialectImplUtil.loadSystemVars(INSTANCE));
      // Provider keyed by token text that returns a token only for reserved words;
      // isReservedKeyword relies on its null result for non-reserved text.
      ourReservedTokens = SqlTokenRegistry.getTokenProvider(ourClasses.reserved);
      ourKeywords = SqlTokenRegistry.getTokens(ourClasses.all);
      ourReservedKeywords = SqlTokenRegistry.getTokens(ourClasses.reserved);
      // Statement separators are the common ones plus the MySQL DELIMITER token, so a custom
      // delimiter also ends a statement.
      ourClosingTokens = TokenSet.orSet(SqlCommonTokens.STATEMENT_SEPARATORS, TokenSet.create(SqlTokens.MYSQL_DELIMITER_TOKEN));
      // Operator tokens and keywords accepted in MySQL expressions; isOperatorSupported is a plain
      // membership test on this set, so an operator missing here is reported as unsupported.
      ourSupportedOperators = ContainerUtil.newTroveSet(
        SqlCommonTokens.SQL_OP_PLUS,
        SqlCommonTokens.SQL_OP_MINUS,
        SqlCommonTokens.SQL_OP_MUL,
        SqlCommonTokens.SQL_OP_DIV,

        SqlCommonTokens.SQL_OP_NEQ,
        SqlCommonTokens.SQL_OP_LE,
        SqlCommonTokens.SQL_OP_LT,
        SqlCommonTokens.SQL_OP_GE,
        SqlCommonTokens.SQL_OP_EQ,
        SqlCommonTokens.SQL_OP_GT,

        SqlCommonTokens.SQL_OP_CONCAT,

        SqlCommonKeywords.SQL_AND,
        SqlCommonKeywords.SQL_NOT,
        SqlCommonKeywords.SQL_OR,
        SqlCommonKeywords.SQL_IS,
        SqlCommonKeywords.SQL_LIKE,
        SqlCommonKeywords.SQL_COLLATE,
        SqlCommonKeywords.SQL_IN,
        SqlCommonTokens.SQL_OP_LOGICAL_AND,
        SqlCommonTokens.SQL_OP_BITWISE_AND,
        SqlCommonTokens.SQL_OP_INVERT,
        SqlCommonTokens.SQL_OP_BITWISE_OR,
        SqlCommonTokens.SQL_OP_LOGICAL_OR,
        SqlCommonTokens.SQL_OP_BITWISE_XOR,
        SqlCommonTokens.SQL_OP_NULLSAFE_EQ,
        SqlCommonTokens.SQL_OP_LEFT_SHIFT,
        SqlCommonTokens.SQL_OP_RIGHT_SHIFT,
        SqlCommonTokens.SQL_OP_MODULO,

        SqlCommonTokens.SQL_OP_NEQ2,
        SqlCommonTokens.SQL_OP_NOT2,

        SqlCommonTokens.SQL_OP_ASSIGN,

        MysqlReservedKeywords.MYSQL_REGEXP,
        MysqlReservedKeywords.MYSQL_RLIKE,
        MysqlOptionalKeywords.MYSQL_SOUNDS,
        MysqlReservedKeywords.MYSQL_DIV,
        MysqlReservedKeywords.MYSQL_MOD,
        MysqlReservedKeywords.MYSQL_XOR,
        MysqlReservedKeywords.MYSQL_BINARY
      );
    }

    /**
     * Varargs helper that returns its arguments as an array, so each SHOW variant below can list
     * its columns inline.
     */
    private static ReservedEntity.Typed[] cols(ReservedEntity.Typed... entities) {
      return entities;
    }

    /**
     * Builds a synthetic result column of kind COLUMN with the given name and SQL type.
     */
    private static ReservedEntity.Typed col(@NotNull String name, @NotNull SqlType type) {
      return new ReservedEntity.Typed(name, ObjectKind.COLUMN, type);
    }

    /**
     * Builds the map key for a SHOW variant; the second element is null when the variant is
     * identified by one keyword.
     */
    private static Pair<IElementType, IElementType> type(IElementType f, IElementType s) {
      return Pair.create(f, s);
    }

    /**
     * Columns produced by each SHOW variant, keyed by the pair that
     * MysqlShowStatementImpl.getShowType returns. Keys must match exactly, null included: SHOW
     * COLUMNS maps to (COLUMNS, null) with 5 columns, while SHOW FULL COLUMNS maps to (FULL,
     * COLUMNS) with 9. A variant with no entry contributes no columns.
     */
    static final Map<Pair<IElementType, IElementType>, ReservedEntity.Typed[]> RE_SHOW_COLUMNS_BY_TYPE =
      ContainerUtil.<Pair<IElementType, IElementType>, ReservedEntity.Typed[]>immutableMapBuilder()
        .put(type(MysqlReservedKeywords.MYSQL_CHARACTER, null), cols(
          col("Charset", INSTANCE.STRING),
          col("Description", INSTANCE.STRING),
          col("Default collation", INSTANCE.STRING),
          col("Maxlen", INSTANCE.INTEGER)))
        .put(type(Sql92ReservedKeywords.SQL_COLLATION, null), cols(
          col("Collation", INSTANCE.STRING),
          col("Charset", INSTANCE.STRING),
          col("Id", INSTANCE.INTEGER),
          col("Default", INSTANCE.STRING),
          col("Compiled", INSTANCE.STRING),
          col("Sortlen", INSTANCE.INTEGER)))
        .put(type(MysqlTypes.MYSQL_COLUMNS, null), cols(
          col("Field", INSTANCE.STRING),
          col("Type", INSTANCE.STRING),
          col("Null", INSTANCE.STRING),
          col("Default", INSTANCE.STRING),
          col("Extra", INSTANCE.STRING)))
        .put(type(MysqlTypes.MYSQL_FULL, MysqlTypes.MYSQL_COLUMNS), cols(
          col("Field", INSTANCE.STRING),
          col("Type", INSTANCE.STRING),
          col("Collation", INSTANCE.STRING),
          col("Null", INSTANCE.STRING),
          col("Key", INSTANCE.STRING),
          col("Default", INSTANCE.STRING),
          col("Extra", INSTANCE.STRING),
          col("Privileges", INSTANCE.STRING),
          col("Comment", INSTANCE.STRING)))
        .put(type(MysqlReservedKeywords.MYSQL_DATABASES, null), cols(
          col("database", INSTANCE.STRING)))
        .put(type(MysqlTypes.MYSQL_EVENTS, null), cols(
          col("Db", INSTANCE.STRING),
          col("Name", INSTANCE.STRING),
          col("Definer", INSTANCE.STRING),
          col("Time Zone", INSTANCE.STRING),
          col("Type", INSTANCE.STRING),
          col("Execute At", INSTANCE.DATE_TIME),
          col("Interval Value", INSTANCE.STRING),
          col("Interval Field", INSTANCE.STRING),
          col("Starts", INSTANCE.DATE_TIME),
          col("Ends", INSTANCE.DATE_TIME),
          col("Status", INSTANCE.STRING),
          col("Originator", INSTANCE.STRING),
          col("character_set_client", INSTANCE.STRING),
          col("collation_connection", INSTANCE.STRING),
          col("Database Collation", INSTANCE.STRING)))
        .put(type(MysqlTypes.MYSQL_FUNCTION, MysqlTypes.MYSQL_STATUS), cols(
          col("Db", INSTANCE.STRING),
          col("Name", INSTANCE.STRING),
          col("Type", INSTANCE.STRING),
          col("Definer", INSTANCE.STRING),
          col("Modified", INSTANCE.DATE_TIME),
          col("Created", INSTANCE.DATE_TIME),
          col("Security_type", INSTANCE.STRING),
          col("Comment", INSTANCE.STRING),
          col("character_set_client", INSTANCE.STRING),
          col("collation_connection", INSTANCE.STRING),
          col("Database Collation", INSTANCE.STRING)))
        .put(type(MysqlReservedKeywords.MYSQL_INDEX, null), cols(
          col("Table", INSTANCE.STRING),
          col("Non_unique", INSTANCE.INTEGER),
          col("Key_name", INSTANCE.STRING),
          col("Seq_in_index", INSTANCE.INTEGER),
          col("Column_name", INSTANCE.STRING),
          col("Collation", INSTANCE.STRING),
          col("Cardinality", INSTANCE.INTEGER),
          col("Sub_part", INSTANCE.INTEGER),
          col("Packed", INSTANCE.STRING),
          col("Null", INSTANCE.STRING),
          col("Index_type", INSTANCE.STRING),
          col("Comment", INSTANCE.STRING),
          col("Index_comment", INSTANCE.STRING)))
        .put(type(MysqlTypes.MYSQL_OPEN, MysqlTypes.MYSQL_TABLES), cols(
          col("Database", INSTANCE.STRING),
          col("Table", INSTANCE.STRING),
          col("In_use", INSTANCE.INTEGER),
          col("Name_locked", INSTANCE.INTEGER)))
        .put(type(MysqlReservedKeywords.MYSQL_PROCEDURE, MysqlTypes.MYSQL_STATUS), cols(
          col("Db", INSTANCE.STRING),
          col("Name", INSTANCE.STRING),
          col("Type", INSTANCE.STRING),
          col("Definer", INSTANCE.STRING),
          col("Modified", INSTANCE.DATE_TIME),
          col("Created", INSTANCE.DATE_TIME),
          col("Security_type", INSTANCE.STRING),
          col("Comment", INSTANCE.STRING),
          col("character_set_client", INSTANCE.STRING),
          col("collation_connection", INSTANCE.STRING),
          col("Database Collation", INSTANCE.STRING)))
        .put(type(MysqlTypes.MYSQL_STATUS, null), cols(
          col("Variable_name", INSTANCE.STRING),
          col("Value", INSTANCE.INTEGER)))
        .put(type(MysqlReservedKeywords.MYSQL_TABLE, null), cols(
          col("Name", INSTANCE.STRING),
          col("Engine", INSTANCE.STRING),
          col("Version", INSTANCE.INTEGER),
          col("Row_format", INSTANCE.STRING),
          col("Rows", INSTANCE.INTEGER),
          col("Avg_row_length", INSTANCE.INTEGER),
          col("Data_length", INSTANCE.INTEGER),
          col("Max_data_length", INSTANCE.INTEGER),
          col("Index_length", INSTANCE.INTEGER),
          col("Data_free", INSTANCE.INTEGER),
          col("Auto_increment", INSTANCE.INTEGER),
          col("Create_time", INSTANCE.DATE_TIME),
          col("Update_time", INSTANCE.DATE_TIME),
          col("Check_time", INSTANCE.DATE_TIME),
          col("Collation", INSTANCE.STRING),
          col("Checksum", INSTANCE.INTEGER),
          col("Create_options", INSTANCE.STRING),
          col("Comment", INSTANCE.STRING)))
        .put(type(MysqlTypes.MYSQL_TRIGGERS, null), cols(
          col("Trigger", INSTANCE.STRING),
          col("Event", INSTANCE.STRING),
          col("Table", INSTANCE.STRING),
          col("Statement", INSTANCE.STRING),
          col("Timing", INSTANCE.STRING),
          col("Created", INSTANCE.DATE_TIME),
          col("sql_mode", INSTANCE.STRING),
          col("Definer", INSTANCE.STRING),
          col("character_set_client", INSTANCE.STRING),
          col("collation_connection", INSTANCE.STRING),
          col("Database Collation", INSTANCE.STRING)))
        .put(type(MysqlTypes.MYSQL_VARIABLES, null), cols(
          col("Variable_name", INSTANCE.STRING),
          col("Value", INSTANCE.STRING)))
        .build();

    /**
     * Enter handler that closes blocks. Each descriptor pairs the element types that open a block
     * (BEGIN, LOOP, IF...THEN, WHILE...DO, REPEAT) with the closing text to insert. Its tail check
     * lists the mandatory END and matching keyword, plus an optional label back-reference and an
     * optional semicolon or MySQL delimiter token.
     */
    private static final EnterHandlerDelegate ENTER_HANDLER = new SqlEnterHandlerImpl(
      new SqlCloseBlockProcessorImpl(
        new SubstitutionDescriptorImpl.DelimiterAware(
          new IElementType[]{SqlCommonKeywords.SQL_BEGIN, SqlCompositeElementTypes.SQL_BLOCK_STATEMENT}, "", "end", 1,
          SubstitutionDescriptorImpl.TailCheck
            .builder()
            .man(SqlCommonKeywords.SQL_END)
            .opt(SqlCompositeElementTypes.SQL_LABEL_BACK_REFERENCE)
            .opt(SqlCommonTokens.SQL_SEMICOLON, SqlTokens.MYSQL_DELIMITER_TOKEN)
            .build()),
        new SubstitutionDescriptorImpl.DelimiterAware(
          new IElementType[]{SqlCommonKeywords.SQL_LOOP, SqlCompositeElementTypes.SQL_LOOP_STATEMENT}, "", "end loop", 1,
          SubstitutionDescriptorImpl.TailCheck
            .builder()
            .man(SqlCommonKeywords.SQL_END)
            .man(SqlCommonKeywords.SQL_LOOP)
            .opt(SqlCompositeElementTypes.SQL_LABEL_BACK_REFERENCE)
            .opt(SqlCommonTokens.SQL_SEMICOLON, SqlTokens.MYSQL_DELIMITER_TOKEN)
            .build()),
        new SubstitutionDescriptorImpl.DelimiterAware(
          new IElementType[]{SqlCommonKeywords.SQL_THEN, SqlCompositeElementTypes.SQL_THEN_CLAUSE, SqlCompositeElementTypes.SQL_IF_STATEMENT}, "", "end if", 2,
          SubstitutionDescriptorImpl.TailCheck
            .builder()
            .man(SqlCommonKeywords.SQL_END)
            .man(SqlCommonKeywords.SQL_IF)
            .opt(SqlCommonTokens.SQL_SEMICOLON, SqlTokens.MYSQL_DELIMITER_TOKEN)
            .build()),
        new SubstitutionDescriptorImpl.DelimiterAware(
          new IElementType[]{MysqlTypes.MYSQL_DO, SqlCompositeElementTypes.SQL_WHILE_LOOP_STATEMENT}, "", "end while", 1,
          SubstitutionDescriptorImpl.TailCheck.builder()
            .man(SqlCommonKeywords.SQL_END)
            .man(MysqlReservedKeywords.MYSQL_WHILE)
            .opt(SqlCompositeElementTypes.SQL_LABEL_BACK_REFERENCE)
            .opt(SqlCommonTokens.SQL_SEMICOLON, SqlTokens.MYSQL_DELIMITER_TOKEN)
            .build()),
        new SubstitutionDescriptorImpl.DelimiterAware(
          new IElementType[]{MysqlReservedKeywords.MYSQL_REPEAT, SqlCompositeElementTypes.SQL_REPEAT_LOOP_STATEMENT}, "", "until  end repeat", 1,
          SubstitutionDescriptorImpl.TailCheck.builder()
            .man(SqlCommonKeywords.SQL_END)
            .man(MysqlReservedKeywords.MYSQL_REPEAT)
            .opt(SqlCompositeElementTypes.SQL_LABEL_BACK_REFERENCE)
            .opt(SqlCommonTokens.SQL_SEMICOLON, SqlTokens.MYSQL_DELIMITER_TOKEN)
            .build())
        )
    );
  }

  @NotNull
  @Override
  public BuiltinFunctions getSupportedFunctions() {
    // Returns the function map shared by all instances; it is loaded once when LazyData
    // initializes.
    return LazyData.ourFunctionMap;
  }

  @Override
  public boolean isOperatorSupported(IElementType tokenType) {
    // Membership test against ourSupportedOperators; a null or unlisted token yields false.
    return LazyData.ourSupportedOperators.contains(tokenType);
  }

  @NotNull
  @Override
  public Set<String> getKeywords() {
    // Keyword texts taken from the registry for all MySQL token classes;
    // shouldQuotedTypeReferenceBeChecked also consults this set.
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
    // Unmodifiable view built once, so callers cannot change the shared system-variable set.
    return LazyData.ourSystemVars;
  }

  @Override
  public boolean processReservedEntitiesWithType(@Nullable String name,
                                                 @NotNull PsiElement element,
                                                 boolean resolve,
                                                 @NotNull SqlScopeProcessor processor
  ) {
    // Order matters: dual-table entities go first, then SHOW result columns, then the superclass.
    // A false result at any step stops processing and is returned at once.
    if (!processReservedEntitiesWithTypeDual(name, element, resolve, processor)) return false;

    // Only the nearest enclosing statement is inspected, and only a SHOW statement contributes
    // synthetic columns.
    final SqlStatement stmt = PsiTreeUtil.getParentOfType(element, SqlStatement.class);
    if (stmt instanceof MysqlShowStatementImpl) {
      final MysqlShowStatementImpl showStatement = (MysqlShowStatementImpl)stmt;
      Pair<IElementType, IElementType> type = showStatement.getShowType();
      ReservedEntity.Typed[] cols = LazyData.RE_SHOW_COLUMNS_BY_TYPE.get(type);

      if (cols != null) {
        for (ReservedEntity.Typed col : cols) {
          // Each column is offered with its own declared type, so a reference such as
          // `Cardinality` in a SHOW INDEX context resolves to an INTEGER column.
          if (!processReservedEntitiesWithTypeSimple(col, col.type, name, element, resolve, processor, true, false)) return false;
        }
      }
    }

    return super.processReservedEntitiesWithType(name, element, resolve, processor);
  }

  @NotNull
  @Override
  public TreePattern getBaseImports(@Nullable DbDataSource dataSource, @Nullable ObjectName[] dsNames) {
    // With a known default namespace the imports form an object pattern under it. Otherwise the
    // database name from the data source's connection configuration is used as a quoted schema
    // node.
    DasNamespace namespace = getDefaultNamespace(dataSource, null);
    if (namespace != null) {
      return SqlDialectImplUtil.createObjectPattern(dsNames, namespace, (TreePatternNode.Group[])null);
    }
    else {
      String dbname = SqlDialectImplUtil.getDatabaseName(SqlImportUtil.getConnectionConfig(dataSource));
      return new TreePattern(SqlImportUtil.createDataSources(dsNames, SqlImportUtil.createNodeIfNotNull(ObjectName.quoted(dbname), ObjectKind.SCHEMA)));
    }
  }

  @Override
  public boolean isVariablePrefix(@Nullable final String prefix) {
    // A single @ marks a user variable and @@ a system variable; null or any other prefix gives
    // false. calcGlobalVariables uses this to filter references.
    return "@".equals(prefix) || "@@".equals(prefix);
  }

  @Override
  public TokenSet getStatementSeparators() {
    return LazyData.ourClosingTokens;
  }

  @Override
  public boolean isAutoIncrementColumn(@NotNull DasColumn column) {
    // The superclass check wins first. A column whose data type specification is "serial" in any
    // letter case is also treated as auto-increment.
    if (super.isAutoIncrementColumn(column)) return true;
    final String type = column.getDataType().getSpecification();
    // serial data type
    return StringUtil.equalsIgnoreCase(type, "serial");
  }

  @NotNull
  @Override
  public String getDelimiterAt(@NotNull SqlFile file, int offset) {
    String result = null;
    // At offset 0 nothing precedes, so the scan is skipped. Otherwise statements are walked
    // backward from the offset, and the first DELIMITER statement with a non-null delimiter, the
    // nearest preceding one, decides. With none found, the superclass default is returned.
    if (offset > 0) {
      for (MysqlDelimiterStatementImpl delimiterStatement : SqlImplUtil.iterateStatementsBackward(file, offset).filter(MysqlDelimiterStatementImpl.class)) {
        if (delimiterStatement.getDelimiter() != null) {
          result = delimiterStatement.getDelimiter();
          break;
        }
      }
    }
    return result == null ? super.getDelimiterAt(file, offset) : result;
  }

  @Nullable
  @Override
  public SqlExtractVariableHelper getExtractVariableHelper() {
    // A new helper is created on every call; no instance is shared.
    return new MysqlExtractVariableHelper();
  }

  @Override
  public boolean shouldQuotedTypeReferenceBeChecked(@NotNull String ref) {
    // A quoted type reference is checked only when its text is not in the keyword set, so quoted
    // keywords used as type names are not checked.
    return !getKeywords().contains(ref);
  }

  @Override
  public boolean supportsSql92CharSetSpecFor(@NotNull IElementType element) {
    // Only string literals, numeric literals and parameter references may carry an SQL-92
    // character set specification in this dialect.
    return element == SqlCompositeElementTypes.SQL_STRING_LITERAL ||
           element == SqlCompositeElementTypes.SQL_NUMERIC_LITERAL ||
           element == SqlCompositeElementTypes.SQL_PARAMETER_REFERENCE;
  }

  @Nullable
  @Override
  public EnterHandlerDelegate getEnterHandler() {
    return LazyData.ENTER_HANDLER;
  }

  @Override
  public boolean isMajorChild(@NotNull ObjectKind kind) {
    // Among child object kinds only triggers count as major children.
    return kind == ObjectKind.TRIGGER;
  }

  @Nullable
  @Override
  public String getDefaultTypeName(@NotNull SqlType.Category cat) {
    // Maps a type category to the name used when a default type must be written out: booleans
    // become tinyint, and both BYTES and ARRAY become binary. Any unlisted category returns null.
    switch (cat) {
      case INTEGER:
        return "int";
      case REAL:
        return "decimal";
      case STRING:
        return "varchar";
      case BOOLEAN:
        return "tinyint";
      case DATE_TIME:
        return "datetime";
      case DATE:
        return "date";
      case TIME:
        return "time";
      case TIMESTAMP:
        return "timestamp";
      case INTERVAL:
        return "interval";
      case BYTES:
        return "binary";
      case ARRAY:
        return "binary";
    }
    return null;
  }

  @NotNull
  @Override
  public String getNormalizedTypeName(@NotNull String name) {
    // The superclass normalizes first, and the trims follow in a fixed order. For "integer
    // unsigned zerofill", trimming " zerofill" gives "integer unsigned", " signed" does not match,
    // and trimming " unsigned" gives "integer", which maps to "int". Trimming " unsigned" before "
    // zerofill" would leave "integer unsigned".
    name = super.getNormalizedTypeName(name);

    name = StringUtil.trimStart(name, "national ");
    name = StringUtil.trimEnd(name, " zerofill");
    name = StringUtil.trimEnd(name, " signed");
    name = StringUtil.trimEnd(name, " unsigned");

    // Comparisons are exact, so only the whole remaining name is mapped. For example, "national
    // character varying" first loses "national " and then matches "character varying", giving
    // "varchar".
    if (name.equals("nchar varying")) return "varchar";
    if (name.equals("nvarchar")) return "varchar";
    if (name.equals("nchar")) return "char";

    if (name.equals("character varying")) return "varchar";
    if (name.equals("char varying")) return "varchar";
    if (name.equals("character")) return "char";
    if (name.equals("long")) return "mediumtext";

    if (name.equals("integer")) return "int";
    if (name.equals("boolean")) return "tinyint";
    if (name.equals("bool")) return "tinyint";
    if (name.equals("dec")) return "decimal";
    if (name.equals("numeric")) return "decimal";
    if (name.equals("fixed")) return "decimal";
    if (name.equals("double precision")) return "double";
    if (name.equals("real")) return "double";

    return name;
  }

  @Override
  public boolean processUnqualifiedResolve(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, @NotNull PsiReference ref) {
    // When the processor expects user variables, the file-level variable references are offered
    // first. The original file is used when the reference lives in a copy, so the cache below is
    // keyed on the real file.
    if (processor.isExpected(MysqlElementTypes.Extra.USER_VARIABLE)) {
      PsiFile file = ref.getElement().getContainingFile();
      if (file != null) file = ObjectUtils.chooseNotNull(file.getOriginalFile(), file);
      SqlFileImpl sqlFile = ObjectUtils.tryCast(file, SqlFileImpl.class);
      if (sqlFile != null) {
        for (SqlReferenceExpression expression : getGlobalVariables(sqlFile)) {
          if (!processor.execute(expression, state)) return false;
        }
      }
      // When a specific name is being resolved and database objects of any kind are not expected,
      // resolution ends here and the superclass is not consulted.
      if (processor.referenceName != null && !processor.isExpected(SqlDbElementType.ANY)) return false;
    }
    return super.processUnqualifiedResolve(processor, state, ref);
  }

  /**
   * User variable references of the file, one per name: the one that looks most like its definition,
   * preferring assignments outside of stored routines.
   */
  @NotNull
  public static List<SqlReferenceExpression> getGlobalVariables(@NotNull SqlFile file) {
    // The list is cached on the file and recomputed when the file changes. The cast requires a
    // SqlFileImpl; any other SqlFile implementation throws ClassCastException.
    return CachedValuesManager.getCachedValue(file, () -> CachedValueProvider.Result.create(calcGlobalVariables((SqlFileImpl)file), file));
  }

  @NotNull
  private static List<SqlReferenceExpression> calcGlobalVariables(SqlFileImpl file) {
    SqlLanguageDialectEx language = file.getSqlLanguage();
    // Non-MySQL files and files currently backed by a stub yield an empty list, so no PSI
    // traversal happens for them.
    if (!language.getDbms().isMysql() || file.getStub() != null) return Collections.emptyList();
    Map<String, Pair<SqlReferenceExpression, Integer>> gradedVariables = ContainerUtil.newHashMap();
    // Only MySQL user-variable references whose identifier carries a variable prefix (@ or @@) are
    // graded.
    for (SqlReferenceExpression ref : SqlImplUtil.sqlTraverser(file).filter(SqlReferenceExpression.class)) {
      if (ref.getReferenceElementType() != MysqlElementTypes.Extra.MYSQL_USER_VARIABLE_REFERENCE) continue;
      SqlIdentifier identifier = ref.getIdentifier();
      String prefix = identifier == null ? null : identifier.getNamePrefix();
      if (!language.isVariablePrefix(prefix)) continue;
      int grade = getVariableReferenceGrade(ref);
      String name = ref.getName();
      Pair<SqlReferenceExpression, Integer> old = gradedVariables.get(name);
      // A lower grade wins. An equal grade keeps the earlier reference, so with two top-level `SET
      // @a = ...` lines the first one in traversal order stays.
      if (old != null && grade >= old.second) continue;
      gradedVariables.put(name, Pair.create(ref, grade));
    }
    // Values come from a HashMap, so the result order carries no meaning.
    return ContainerUtil.map2List(gradedVariables.values(), pair -> pair.first);
  }

  private static int getVariableReferenceGrade(@NotNull SqlReferenceExpression ref) {
    int grade = 0;
    boolean insideRoutine = PsiTreeUtil.getParentOfType(ref, SqlCreateProcedureStatement.class) != null;
    SqlSetAssignment assign = PsiTreeUtil.getParentOfType(ref, SqlSetAssignment.class);
    // The reference must be the SET assignment's own left-hand side; a use on the right-hand side
    // falls through to the higher grades.
    if (assign != null && assign.getLValue() == ref) {
      return insideRoutine ? grade + 1 : grade;
    }
    grade += 2;
    SqlBinaryExpression be = PsiTreeUtil.getParentOfType(ref, SqlBinaryExpression.class);
    // Only the nearest enclosing binary expression is checked, and the reference must be its
    // direct left operand with an assignment or equality operator.
    if (be != null && be.getLOperand() == ref && (be.getOpSign() == SqlCommonTokens.SQL_OP_ASSIGN || be.getOpSign() == SqlCommonTokens.SQL_OP_EQ)) {
      return insideRoutine ? grade + 1 : grade;
    }
    grade += 2;
    return insideRoutine ? grade + 1 : grade;
  }
}
