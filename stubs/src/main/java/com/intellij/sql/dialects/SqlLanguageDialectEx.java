// Stand-in for the SQL dialects (product subsystem): a dialect with keywords, functions, types and name resolution; the base answers plainly.
package com.intellij.sql.dialects;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlTypedDefinition;
import com.intellij.sql.psi.impl.SqlScopeProcessor;
import com.intellij.sql.psi.impl.SqlTableTypeBase;
import com.intellij.sql.refactoring.SqlExtractVariableHelper;

import javax.swing.Icon;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SqlLanguageDialectEx extends SqlLanguageDialect implements com.intellij.database.model.CasingProvider {
  @Override
  public com.intellij.database.util.Casing getCasing(ObjectKind kind, DasObject context) {
    return com.intellij.database.util.Casing.EXACT;
  }

  public final SqlType STRING = () -> SqlType.Category.STRING;
  public final SqlType INTEGER = () -> SqlType.Category.INTEGER;
  public final SqlType BOOLEAN = () -> SqlType.Category.BOOLEAN;
  public final SqlType DATE_TIME = () -> SqlType.Category.DATE_TIME;
  public final SqlType REFERENCE = () -> SqlType.Category.REFERENCE;
  protected final Map<String, Object> myTypes = new HashMap<>();

  protected SqlLanguageDialectEx(String id) {
    super(id);
  }

  /** The built-in functions of a dialect. */
  public interface BuiltinFunctions {
    Map<String, ?> getFunctions();

    /** The functions whose names the matcher accepts. */
    default Iterable<com.intellij.sql.dialects.functions.SqlFunctionDefinition> byMatcher(com.intellij.codeInsight.completion.PrefixMatcher matcher) {
      java.util.List<com.intellij.sql.dialects.functions.SqlFunctionDefinition> result = new java.util.ArrayList<>();
      for (Object f : getFunctions().values()) {
        if (f instanceof com.intellij.sql.dialects.functions.SqlFunctionDefinition d && matcher.prefixMatches(d.getName())) result.add(d);
      }
      return result;
    }

    /** The function of the name, in any letter case, or null. */
    default com.intellij.sql.dialects.functions.SqlFunctionDefinition get(String name) {
      for (Object f : getFunctions().values()) {
        if (f instanceof com.intellij.sql.dialects.functions.SqlFunctionDefinition d && d.getName().equalsIgnoreCase(name)) return d;
      }
      return null;
    }
  }

  public static class BuiltinFunctionsMap implements BuiltinFunctions {
    private final Map<String, ?> myFunctions;

    public BuiltinFunctionsMap(Map<String, ?> functions) {
      myFunctions = functions;
    }

    @Override
    public Map<String, ?> getFunctions() {
      return myFunctions;
    }
  }

  public DatabaseDialectEx getDatabaseDialect() {
    return null;
  }

  public Icon getIcon() {
    return null;
  }

  public boolean isReservedKeyword(IElementType tokenType) {
    return false;
  }

  public BuiltinFunctions getSupportedFunctions() {
    return new BuiltinFunctionsMap(Collections.emptyMap());
  }

  /** Where a function called at the expression may stand: a table in a FROM clause, else a value. */
  public Set<com.intellij.sql.dialects.functions.SqlFunctionDefinition.Location> getExpectedFunctionLocations(com.intellij.sql.psi.SqlExpression expression) {
    boolean inFrom = com.intellij.psi.util.PsiTreeUtil.getParentOfType(expression, com.intellij.sql.psi.SqlFromClause.class) != null;
    return java.util.EnumSet.of(inFrom ? com.intellij.sql.dialects.functions.SqlFunctionDefinition.Location.TABLE
                                       : com.intellij.sql.dialects.functions.SqlFunctionDefinition.Location.EXPRESSION);
  }

  /** Whether a call of the prototype may leave out its parentheses. */
  public boolean canBeCalledWithoutParens(com.intellij.sql.dialects.functions.SqlFunctionDefinition.Prototype prototype) {
    return prototype.getBlockType() == com.intellij.sql.dialects.functions.SqlFunctionDefinition.BlockType.NO_PARENTHESES;
  }

  public boolean isTableAliasAllowedAt(PsiElement element) {
    return true;
  }

  public boolean isOperatorSupported(IElementType tokenType) {
    return false;
  }

  public Set<String> getKeywords() {
    return Collections.emptySet();
  }

  public Set<String> getReservedKeywords() {
    return Collections.emptySet();
  }

  public Set<String> getSystemVariables() {
    return Collections.emptySet();
  }

  public Set<String> getExceptionNames() {
    return Collections.emptySet();
  }

  public boolean processReservedEntitiesWithType(String name, PsiElement element, boolean resolve, SqlScopeProcessor processor) {
    return true;
  }

  protected boolean processReservedEntitiesWithTypeDual(String name, PsiElement element, boolean resolve, SqlScopeProcessor processor) {
    return true;
  }

  protected boolean processReservedEntitiesWithTypeSimple(DasObject entity, SqlType type, String name, PsiElement element, boolean resolve,
                                                          SqlScopeProcessor processor, boolean unused, Boolean unused2) {
    return name != null && !name.equalsIgnoreCase(entity.getName()) ||
           processor.executeTarget(entity, element, type, unused2, ResolveState.initial());
  }

  public TreePattern getBaseImports(DbDataSource dataSource, ObjectName[] dsNames) {
    return new TreePattern();
  }

  public TreePattern forcedContextPattern(DbDataSource dataSource, SearchPath searchPath) {
    return new TreePattern();
  }

  public TreePattern applyImplicitImports(ObjectName[] dsNames, TreePattern pattern) {
    return pattern;
  }

  protected static DasNamespace getDefaultNamespace(DbDataSource dataSource, ObjectName dbName) {
    return null;
  }

  public TokenSet getStatementSeparators() {
    return SqlCommonTokens.STATEMENT_SEPARATORS;
  }

  public boolean isAutoIncrementColumn(DasColumn column) {
    return false;
  }

  public String getDelimiterAt(SqlFile file, int offset) {
    return ";";
  }

  public SqlExtractVariableHelper getExtractVariableHelper() {
    return null;
  }

  public boolean shouldQuotedTypeReferenceBeChecked(String ref) {
    return true;
  }

  public boolean supportsSql92CharSetSpecFor(IElementType element) {
    return false;
  }

  public EnterHandlerDelegate getEnterHandler() {
    return null;
  }

  public boolean isMajorChild(ObjectKind kind) {
    return false;
  }

  public String getDefaultTypeName(SqlType.Category cat) {
    return null;
  }

  public String getNormalizedTypeName(String name) {
    return name;
  }

  public boolean processUnqualifiedResolve(SqlScopeProcessor processor, ResolveState state, PsiReference ref) {
    return true;
  }

  public SqlType getDefinitionType(SqlTypedDefinition definition, PsiElement usage) {
    return definition.getSqlType();
  }

  public SqlTableType createSequenceType(PsiElement e, PsiElement object) {
    return SqlTableTypeBase.EMPTY_TABLE;
  }

  public boolean isResolveTargetAccepted(PsiElement element, ObjectKind type, Set<ObjectKind> expectedTypes, PsiElement place,
                                         boolean strict, boolean isCompletion) {
    return expectedTypes.contains(type);
  }

  public boolean isResolveTargetNotAccepted(Object element, ObjectKind type, Set<ObjectKind> expectedTypes, PsiElement place,
                                            boolean strict, boolean isCompletion) {
    return false;
  }

  public boolean shouldSkipFromQualification(ObjectKind kind) {
    return false;
  }

  public boolean shallResolve(SqlReferenceExpression o, ObjectKind type) {
    return true;
  }

  public IElementType getFunctionParserExtension(String name) {
    return null;
  }
}
