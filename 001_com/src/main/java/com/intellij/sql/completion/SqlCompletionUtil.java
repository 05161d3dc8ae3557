/*
 * Builds IDE code-completion items for SQL editors from database model objects, SQL PSI elements,
 * built-in function definitions, keywords and column values. The main `addLookupElement` entry
 * checks the candidate's runtime type and hands it to one of several private builders. Each
 * builder computes a display name in the file's identifier or alias case, attaches a type or tail
 * text and an insert handler, and passes a prioritized item to the supplied consumer.
 * `addReferenceCompletionVariants` drives reference completion by feeding a completion scope
 * processor. The other public helpers create keyword, text, routine, enum/boolean value and "all
 * columns" items for other completion contributors.
 */
package com.intellij.sql.completion;

import com.google.common.collect.Iterables;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPresentationCore;
import com.intellij.database.script.generator.NamingService;
import com.intellij.database.script.generator.NamingServices;
import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.JdbcUtil;
import com.intellij.database.util.QNameUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.VfsPresentationUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.meta.PsiPresentableMetaData;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.SqlNamesGenerator;
import com.intellij.sql.completion.options.SqlCodeCompletionSettings;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.SqlAlterStatement;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCreateTriggerStatement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFromClause;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlPrefixedElement;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlSelectClause;
import com.intellij.sql.psi.SqlStringLiteralExpression;
import com.intellij.sql.psi.SqlTableExpression;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlPsiMiscUtil;
import com.intellij.sql.psi.impl.SqlReferenceImpl;
import com.intellij.sql.psi.impl.SqlScopeProcessor;
import com.intellij.sql.psi.impl.SqlTypeFactory;
import com.intellij.ui.LayeredIcon;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import icons.DatabaseIcons;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlCompletionUtil {
  /**
   * Matches integer and float tokens, so `isCompletionAllowed` can block the automatic popup right
   * after a number is typed.
   */
  private static final ElementPattern<PsiElement> NUMERIC_LITERAL = PlatformPatterns.psiElement().withElementType(PlatformPatterns.elementType().oneOf(SqlTokens.SQL_INTEGER_TOKEN, SqlTokens.SQL_FLOAT_TOKEN));
  /**
   * Name of the leading Oracle argument that `getSignatureArguments` drops; it is compared without
   * regard to case.
   */
  private static final String SELF = "SELF";

  /**
   * Shortcut overload for callers that have no forced context, no completion place and no expected
   * types.
   */
  public static boolean addLookupElement(@NotNull SqlLanguageDialectEx dialect,
                                         @NotNull Object t,
                                         @NotNull Consumer<? super LookupElement> resultSet,
                                         boolean addDot,
                                         double forcePriority,
                                         @NotNull Dbms dbms) {
    return addLookupElement(dialect, dbms, t, null, resultSet, addDot, forcePriority, null);
  }

  /**
   * Same as the full overload below, with an empty expected-type list, so `isTypeMatch` never
   * raises a named element to the 250 priority.
   */
  public static boolean addLookupElement(@NotNull SqlLanguageDialectEx dialect,
                                         @NotNull Dbms dbms,
                                         @NotNull Object t,
                                         @Nullable PsiElement forcedContext,
                                         @NotNull Consumer<? super LookupElement> resultSet,
                                         boolean addDot,
                                         double forcePriority,
                                         @Nullable PsiElement context) {
    return addLookupElement(dialect, dbms, t, forcedContext, resultSet, addDot, forcePriority, context, ContainerUtil.emptyList());
  }

  /**
   * Checks the candidate's type in a fixed order, and the first match wins. An alias expression, a
   * function definition and a reference expression each have their own builder. Any other named
   * PSI element is unwrapped from its model wrapper if it has one, so routines go to the routine
   * builder whether or not they are wrapped. Returns whether at least one item was sent to
   * `resultSet`. Returns false for unsupported objects, empty names or functions with no
   * prototypes.
   */
  public static boolean addLookupElement(@NotNull SqlLanguageDialectEx dialect,
                                         @NotNull Dbms dbms,
                                         @NotNull final Object t,
                                         @Nullable final PsiElement forcedContext,
                                         @NotNull final Consumer<? super LookupElement> resultSet,
                                         final boolean addDot,
                                         final double forcePriority,
                                         @Nullable final PsiElement context,
                                         @NotNull Collection<SqlType> expectedSqlTypes) {
    NamingService namingService = NamingServices.getNamingService(dbms);
    if (t instanceof SqlAsExpression) return forAlias((SqlAsExpression)t, forcedContext, resultSet, namingService, context);
    if (t instanceof SqlFunctionDefinition) return forSqlFunction(dialect, (SqlFunctionDefinition)t, resultSet);
    if (t instanceof SqlReferenceExpression) return forSqlReference((SqlReferenceExpression)t, resultSet, namingService, context);
    if (t instanceof PsiNamedElement) {
      // Model objects can arrive wrapped in a PSI adapter. The wrapped object is used only to
      // detect routines; the wrapper itself still serves as the PSI element of the item.
      final Object unwrapped = t instanceof SqlImplUtil.DasObjectPsiWrapper ? ((SqlImplUtil.DasObjectPsiWrapper)t).getDasObject() : t;
      if (unwrapped instanceof DasRoutine) return forProcedureInfo((DasRoutine)unwrapped, (PsiNamedElement)t, resultSet, dialect, context);
      return forPsiNamedElement((PsiNamedElement)t, forcedContext, resultSet, addDot, forcePriority, namingService, context, expectedSqlTypes);
    }
    return false;
  }

  /**
   * Builds a plain item from a reference's name. When the identifier has a name prefix, the lookup
   * string keeps the raw prefix plus name so typing matches it. The shown text uses the scripted
   * form of the name, quoted if the naming service needs it, and a prefix insert handler rebuilds
   * the text on insert.
   */
  private static boolean forSqlReference(@NotNull final SqlReferenceExpression r, @NotNull Consumer<? super LookupElement> resultSet, NamingService namingService, PsiElement context) {
    final SqlIdentifier identifier = r.getIdentifier();
    String prefix = identifier == null ? null : identifier.getNamePrefix();
    final SqlCodeStyleSettings settings = SqlPsiMiscUtil.settings(r);
    final String name = r.getName();
    LookupElementBuilder builder;
    if (prefix != null) {
      builder = LookupElementBuilder.create(prefix + name)
                                    .withPresentableText(prefix + namingService.nameToScript(name, false, settings.getQuotesPriority()))
                                    .withInsertHandler(SqlInsertHandlers.createPrefixHandler(name, prefix, namingService));
    }
    else {
      builder = LookupElementBuilder.create(name);
    }
    // The qualifier handler is chained after any prefix handler, so both run on insert; it is
    // skipped where `canQualify` rejects the place.
    if (canQualify(context)) builder = builder.withInsertHandler(SqlInsertHandlers.chainHandlers(builder.getInsertHandler(), SqlInsertHandlers.createQualifierHandler(namingService)));

    resultSet.consume(builder);
    return true;
  }

  /**
   * Short references, including the column short reference, must stay unqualified, so
   * qualification is refused only for those two element types; any other type, including null,
   * allows it.
   */
  public static boolean canQualify(@Nullable IElementType elementType) {
    return elementType != SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE && elementType != SqlCompositeElementTypes.SQL_SHORT_REFERENCE;
  }

  /**
   * Any element that is not a reference expression, null included, counts as qualifiable; a
   * reference depends on its reference element type.
   */
  public static boolean canQualify(@Nullable PsiElement element) {
    return !(element instanceof SqlReferenceExpression) || canQualify(((SqlReferenceExpression) element).getReferenceElementType());
  }

  /**
   * Adds one item per overload prototype, each at the fixed priority 1.0; a definition with no
   * prototypes adds nothing and reports false.
   */
  private static boolean forSqlFunction(@NotNull SqlLanguageDialectEx dialect, @NotNull SqlFunctionDefinition f, @NotNull Consumer<? super LookupElement> resultSet) {
    final SqlFunctionDefinition.Prototype[] prototypes = f.getPrototypes();
    if (prototypes.length == 0) return false;
    for (SqlFunctionDefinition.Prototype prototype : prototypes) {
      resultSet.consume(PrioritizedLookupElement.withPriority(createLookupItem(prototype, dialect), 1.0));
    }
    return true;
  }

  /**
   * Alias items use the alias case instead of the identifier case. They are grouped in group 1 and
   * given priority 10.0, so they rank above plain model objects, which start at 5.0.
   */
  private static boolean forAlias(@NotNull SqlAsExpression t,
                                  @Nullable PsiElement forcedContext,
                                  @NotNull Consumer<? super LookupElement> resultSet,
                                  @NotNull NamingService namingService,
                                  @Nullable PsiElement context) {
    String name = calcName(t, null, SqlPsiMiscUtil::getAliasCase);
    if (StringUtil.isEmpty(name)) return false;
    // The item's object pairs the forced context with the alias, so the resolve result knows which
    // qualifier it was found through.
    LookupElementBuilder item =
      LookupElementBuilder.create(new SqlQualifiedResolveResult(forcedContext, t), name).withInsertHandler(SqlInsertHandlers.getQuoteAndDotHandler(t, namingService, false, isQuotedPlace(context)));
    if (forcedContext != null) {
      // A qualified-name tail is shown only when the forced context is a model object other than a
      // data source; any other context gives no tail text.
      String qname = forcedContext instanceof DbDataSource ? null : (forcedContext instanceof DasObject ? QNameUtil.getQualifiedName((DasObject)forcedContext) : null);
      if (StringUtil.isNotEmpty(qname)) {
        item = item.withTailText(" (" + qname + ")", true);
      }
      if (canQualify(context)) item = item.withInsertHandler(SqlInsertHandlers.chainHandlers(item.getInsertHandler(),
                                                                                       SqlInsertHandlers.createQualifierHandler(namingService)));
    }
    resultSet.consume(PrioritizedLookupElement.withPriority(PrioritizedLookupElement.withGrouping(item, 1), 10.0));
    return true;
  }

  public static void addReferenceCompletionVariants(@NotNull SqlReferenceImpl reference,
                                                    @NotNull PrefixMatcher prefixMatcher,
                                                    @NotNull Consumer<LookupElement> resultSet,
                                                    @NotNull CompletionParameters completionParameters,
                                                    @Nullable BiConsumer<? super DasObject, PsiElement> acceptedElementConsumer) {
    // Collects the dialect, the data sources of the top-level SQL file and the place's state, then
    // passes everything to a single scope processor that filters and emits the items.
    SqlElement refElement = (SqlElement)reference.getElement();
    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(refElement);
    List<DbDataSource> dataSources = SqlImplUtil.getDataSources(SqlImplUtil.getTopLevelSqlFile(refElement.getContainingFile()));
    // The prefix is re-matched by a camel-hump matcher built with case sensitivity off, whatever
    // the incoming matcher's own settings.
    final CamelHumpMatcher adjustedMatcher = new CamelHumpMatcher(prefixMatcher.getPrefix(), false);

    final boolean missingFrom = hasMissingFrom(refElement);
    SqlExpression qualifier = reference.getQualifier();
    // Postgres routines are filtered by the qualifier's SQL type only when there is a qualifier
    // and the place can resolve to a function column. In every other case the type stays UNKNOWN.
    boolean filterPgRoutines = qualifier != null && dialect.getDbms().isPostgres() && SqlImplUtil.canResolveToPgFunctionColumn(refElement);
    SqlType qualifierType = filterPgRoutines ? qualifier.getSqlType() : SqlType.UNKNOWN;
    Set<ObjectKind> expectedTypesStrict = reference.getExpectedTargetTypesStrict(dialect);
    boolean addColumns = shouldAddMissingColumns(reference);
    final SqlScopeProcessor processor = new SqlCompletionScopeProcessor(dialect, dataSources, refElement, addColumns,
                                                                        adjustedMatcher, resultSet, missingFrom, filterPgRoutines, qualifierType,
                                                                        expectedTypesStrict, completionParameters, acceptedElementConsumer);
    // Resolve variants are processed only if the reference accepts the expected target types.
    // Reserved entities of the dialect are offered in either case.
    if (reference.initExpectedTargetTypes(processor)) {
      reference.processResolveVariants(processor);
    }
    dialect.processReservedEntitiesWithType(null, refElement, false, processor);
  }

  /**
   * Looks up the nearest enclosing query that has a SELECT clause. Reports a missing FROM when
   * that query has no table expression or its table expression has no FROM clause. With no such
   * query the result is false.
   */
  public static boolean hasMissingFrom(SqlElement refElement) {
    boolean missingFrom = false;
    SqlQueryExpression closestSelect = SyntaxTraverser.psiApi().parents(refElement)
      .filter(SqlQueryExpression.class)
      .filter(query -> query.getSelectClause() != null)
      .first();
    if (closestSelect != null) {
      SqlTableExpression tableExpression = closestSelect.getTableExpression();
      missingFrom = tableExpression == null || tableExpression.getFromClause() == null;
    }
    return missingFrom;
  }

  /**
   * True only for a column reference that lies strictly inside the SELECT clause of its nearest
   * query, when that query has no FROM clause or its FROM clause has no expression yet. Example:
   * `SELECT na|` with nothing after it gives true, and the processor is then told to add columns
   * from outside any FROM.
   */
  private static boolean shouldAddMissingColumns(@NotNull SqlReferenceImpl reference) {
    if (reference.getReferenceElementType().getTargetKind() != ObjectKind.COLUMN) return false;
    SqlQueryExpression query = PsiTreeUtil.getParentOfType(reference.getElement(), SqlQueryExpression.class);
    if (query == null) return false;
    if (!PsiTreeUtil.isContextAncestor(query.getSelectClause(), reference.getElement(), true)) return false;
    SqlTableExpression tableExpression = query.getTableExpression();
    SqlFromClause fromClause = tableExpression != null ? tableExpression.getFromClause() : null;
    return fromClause == null || fromClause.getFromExpression() == null;
  }

  /**
   * Explicit completion is always allowed. For the automatic popup, the token just before the
   * caret is checked. Example: after typing `12` the character at offset-1 is inside an integer
   * token, so the popup is suppressed. At offset 0, or past the end of the text, no element is
   * found and the popup is allowed.
   */
  public static boolean isCompletionAllowed(@NotNull CompletionParameters parameters) {
    if (!parameters.isAutoPopup()) return true;
    int offset = parameters.getOffset() - 1;
    PsiFile file = parameters.getOriginalFile();
    PsiElement element = offset >= 0 && offset < file.getTextLength() ? file.findElementAt(offset) : null;
    return element == null || !NUMERIC_LITERAL.accepts(element);
  }

  private static boolean forPsiNamedElement(@NotNull PsiNamedElement o,
                                            @Nullable PsiElement forcedContext,
                                            @NotNull Consumer<? super LookupElement> resultSet,
                                            boolean addDot,
                                            double forcePriority,
                                            @NotNull NamingService namingService,
                                            @Nullable PsiElement element,
                                            @NotNull Collection<SqlType> expectedSqlTypes) {
    // An element whose computed name is empty is dropped, and the caller sees false.
    String name = calcName(o, element, SqlPsiMiscUtil::getIdentifierCase);
    if (StringUtil.isEmpty(name)) return false;

    // Presentable metadata supplies its own icon; other elements use their ordinary icon with no
    // flags.
    Icon icon = o instanceof PsiPresentableMetaData
                ? ((PsiPresentableMetaData)o).getIcon()
                : o.getIcon(0);
    LookupElementBuilder lookup = LookupElementBuilder.create(new SqlQualifiedResolveResult(forcedContext, o), name)
      .withTypeText(typeText(o))
      .withInsertHandler(SqlInsertHandlers.getQuoteAndDotHandler(o, namingService, addDot, isQuotedPlace(element)))
      .withIcon(icon);
    // For prefixed names the shown text swaps the raw name for its scripted form, so quoting is
    // visible. The lookup string stays the raw prefixed name.
    String prefix = getPrefix(o);
    if (prefix != null) {
      lookup = lookup.withPresentableText(
        prefix + (o.getName() == null ? "" : namingService.nameToScript(o.getName(), false, SqlPsiMiscUtil.settings(o).getQuotesPriority())));
    }
    // Names containing spaces can also be found by typing underscores. Example: `Order Date` adds
    // the lookup strings `order_date` and `Order_Date`.
    if (name.contains(" ")) {
      lookup = lookup.withLookupString(StringUtil.toLowerCase(name).replaceAll(" ", "_")).
        withLookupString(name.replaceAll(" ", "_"));
    }
    DasObject dasObject = o instanceof DasObject ? (DasObject)o : (o instanceof SqlImplUtil.DasObjectPsiWrapper ? ((SqlImplUtil.DasObjectPsiWrapper)o).getDasObject() : null);
    // With no forced context, the tail shows the object's own model parent. Otherwise the forced
    // context is used only if it is a model object. A data source is never shown as the tail.
    DasObject context = forcedContext == null && dasObject != null ? dasObject.getDasParent() : ObjectUtils.tryCast(forcedContext, DasObject.class);
    if (context != null) {
      String qname = context instanceof DbDataSource ? null : QNameUtil.getQualifiedName(context);
      if (StringUtil.isNotEmpty(qname)) {
        lookup = lookup.withTailText(" ("+qname+")", true);
      }
    }

    // Base priority is 250 when the element's type fits an expected type, 5 for model objects and
    // their wrappers, and 10 for other PSI. Then 0.1 is added for the object and each model
    // ancestor. Example: a column whose parent chain is table then schema (three objects) goes
    // from 5.0 to about 5.3, so deeper objects rank slightly higher. The caller's `forcePriority`
    // can only raise the result.
    double priority = isTypeMatch(o, expectedSqlTypes) ? 250.0 : (o instanceof DbElement || o instanceof SqlImplUtil.DasObjectPsiWrapper ? 5.0 : 10.0);
    for (DasObject cur = dasObject; cur != null; cur = cur.getDasParent()) {
      priority += 0.1;
    }

    if (canQualify(element)) lookup = lookup.withInsertHandler(SqlInsertHandlers.chainHandlers(lookup.getInsertHandler(), SqlInsertHandlers.createQualifierHandler(namingService)));

    // Auto-aliasing applies only to a table completed at a table reference, when the user setting
    // is on and the dialect allows an alias there. The shown text then previews the suggested
    // alias, and the alias handler is chained after the existing handlers.
    if (dasObject instanceof DasTable
        && element instanceof SqlReferenceExpression && ((SqlReferenceExpression)element).getReferenceElementType() == SqlCompositeElementTypes.SQL_TABLE_REFERENCE
        && SqlCodeCompletionSettings.getInstance().isAutoAliasTable() && SqlImplUtil.getSqlDialectSafe(element).isTableAliasAllowedAt(element)) {
      lookup = lookup.withPresentableText(lookup.getLookupString() + " " + SqlNamesGenerator.suggestAliasName(dasObject.getName(), element)).
        withInsertHandler(SqlInsertHandlers.chainHandlers(lookup.getInsertHandler(), SqlInsertHandlers.ADD_TABLE_ALIAS_HANDLER));
    }

    resultSet.consume(PrioritizedLookupElement.withPriority(lookup, Math.max(forcePriority, priority)));
    return true;
  }

  private static boolean isQuotedPlace(@Nullable PsiElement element) {
    return element instanceof SqlReferenceExpression && ((SqlReferenceExpression) element).isQuotedIdentifier();
  }

  /**
   * Primary and foreign key columns never count as type matches. Only typed model objects can
   * match, and an empty expected list gives false. A match means some expected type is assignable
   * from the object's own SQL type.
   */
  private static boolean isTypeMatch(@NotNull PsiNamedElement o, @NotNull Collection<SqlType> expectedSqlTypes) {
    if (o instanceof DasColumn && (DasUtil.isPrimary((DasColumn)o) || DasUtil.isForeign((DasColumn)o))) return false;
    SqlType ownType = o instanceof DasTypedObject ? SqlImplUtil.getSqlType((DasTypedObject)o, SqlImplUtil.getSqlDialectSafe(o), o) : null;
    return ownType != null && expectedSqlTypes.size() != 0 && expectedSqlTypes.stream().anyMatch(t -> SqlFunctionsUtil.isAssignable(t, ownType));
  }

  @Nullable
  private static String calcName(@NotNull PsiNamedElement o, @Nullable PsiElement e, @NotNull Function<? super PsiFile, Case> plainCaseGetter) {
    // When identifier quoting is set to 0, SQL definitions take the dialect's plain casing for
    // their kind unless their name was written quoted; everything else keeps its raw name.
    // Otherwise the case mode is chosen by `getMode`. For model objects it comes from the
    // completion place's file if one is given, and from the element's own file if not.
    final String roughName = roughName(o);
    if (StringUtil.isEmpty(roughName)) return null;
    PsiElement context = o instanceof DbElement || o instanceof SqlImplUtil.DasObjectPsiWrapper ? e == null ? o : e : o;
    // With no completion place, settings are looked up from null, so the quoting branch runs only
    // when that lookup gives non-null settings.
    final SqlCodeStyleSettings settings = SqlPsiMiscUtil.settings(e != null ? e.getContainingFile() : null);
    if (settings != null && settings.QUOTE_IDENTIFIER == 0) {
      if (!(o instanceof SqlDefinition)) return roughName;
      final SqlDefinition definition = (SqlDefinition)o;
      if (definition.isNameQuoted()) return roughName;
      final Casing casing = SqlImplUtil.getSqlDialectSafe(o).getCasing(definition.getKind(), definition);
      return casing.plain.apply(roughName);
    }
    return getMode(context.getContainingFile(), o, plainCaseGetter).apply(roughName);
  }

  @NotNull
  private static Case getMode(@Nullable PsiFile file, @NotNull PsiNamedElement o, @NotNull Function<? super PsiFile, Case> plainCaseGetter) {
    // Unquoted identifiers use the caller's plain case, identifier or alias. Quoted ones use the
    // file's quoted-identifier case.
    return hasPlainIdentifier(o) ? plainCaseGetter.fun(file) : SqlPsiMiscUtil.getQuotedIdentifierCase(file);
  }

  /**
   * SQL-defined model objects report their own quoted flag. Other model objects are scripted
   * through the DBMS naming service, and they count as plain when the result needs no quotes. Name
   * elements use their quoted flag. Any other element counts as not plain.
   */
  public static boolean hasPlainIdentifier(PsiElement t) {
    if (t instanceof DasObject) {
      final DasObject obj = (DasObject) t;
      final boolean isSql = DbSqlUtil.isSqlObject(obj);
      if (isSql) return !DbSqlUtil.isQuoted(obj);
      final NamingService namingService = NamingServices.getNamingService(SqlImplUtil.getDbms(t));
      String id = namingService.nameToScript(obj.getName(), false, null);
      return !namingService.isQuoted(id);
    }
    else if (t instanceof SqlNameElement) {
      return !DbSqlUtil.isQuoted((SqlNameElement) t);
    }

    return false;
  }

  @Nullable
  private static String roughName(@NotNull PsiNamedElement o) {
    // Placeholder definitions keep their original name when they have one. That name is used
    // without adding a prefix.
    if (o instanceof SqlFileImpl.FakeDefinition) {
      String origin = ((SqlFileImpl.FakeDefinition)o).getOriginalName();
      if (origin != null) return origin;
    }

    String prefix = getPrefix(o);
    return prefix == null ? o.getName() : prefix + o.getName();
  }

  @Nullable
  private static String typeText(@NotNull PsiNamedElement t) {
    if (t instanceof DasTypedObject) return JdbcUtil.getJdbcTypeName(((DasTypedObject)t).getDataType());
    if (t instanceof SqlFileImpl.FakeDefinition) return ((SqlFileImpl.FakeDefinition)t).getTypeName();
    if (t instanceof DbElement) return ((DbElement)t).getDataSource().getName();
    VirtualFile file = PsiUtilCore.getVirtualFile(t);
    return file == null ? t.getName() : VfsPresentationUtil.getPresentableNameForUI(t.getProject(), file);
  }

  @Nullable
  static SqlPrefixedElement getPrefixed(@NotNull PsiNamedElement o) {
    return ObjectUtils.tryCast(o instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)o).getNameIdentifier() : o, SqlPrefixedElement.class);
  }

  @Nullable
  private static String getPrefix(@NotNull PsiNamedElement o) {
    SqlPrefixedElement prefixed = getPrefixed(o);
    return prefixed == null ? null : prefixed.getNamePrefix();
  }

  private static boolean forProcedureInfo(@NotNull DasRoutine routine,
                                          @NotNull PsiElement psi,
                                          @NotNull Consumer<? super LookupElement> resultSet,
                                          @NotNull SqlLanguageDialectEx dialect,
                                          @Nullable PsiElement context) {
    // Routine items get priority 0.0, so they rank below the 1.0 given to built-in function
    // prototypes and below every model object.
    LookupElement procedureLookup = PrioritizedLookupElement.withPriority(createLookupItem(routine, psi, dialect, context), 0.0);
    resultSet.consume(procedureLookup);
    return true;
  }

  /**
   * With `forcedCaseSens` the name is inserted exactly as given. Otherwise the file's identifier
   * case is applied. The type text falls back to the lower-cased kind name.
   */
  @NotNull
  public static LookupElement createEntityLookupItem(@NotNull PsiFile psiFile,
                                                     @NotNull String entityName,
                                                     @Nullable SqlType type,
                                                     @NotNull ObjectKind kind,
                                                     boolean forcedCaseSens) {
    LookupElementBuilder builder = LookupElementBuilder.create(forcedCaseSens ? entityName : SqlPsiMiscUtil.getIdentifierCase(psiFile).apply(entityName)).
      bold().withTypeText(getTypeText(type, kind)).withIcon(DbPresentationCore.getIcon(kind));
    return builder;
  }

  @Nullable
  private static String getTypeText(@Nullable SqlType type, @NotNull ObjectKind kind) {
    // Table types show no type text. Unknown or plain reference types show the object kind in
    // lower case instead of a type name.
    if (type instanceof SqlTableType) return null;
    return type == null || type == SqlTypeFactory.REFERENCE ? StringUtil.toLowerCase(kind.name()) : type.getDisplayName();
  }

  @NotNull
  public static LookupElementBuilder createLookupItem(@NotNull String str,
                                                      boolean boldness,
                                                      boolean caseSensitivity,
                                                      @Nullable InsertHandler<LookupElement> handler,
                                                      @NotNull Collection<String> aliases) {
    LookupElementBuilder element = LookupElementBuilder.create(str).withBoldness(boldness).withCaseSensitivity(caseSensitivity).withInsertHandler(handler);
    // Aliases become extra lookup strings only when there are any; an empty collection leaves the
    // builder unchanged.
    return aliases.isEmpty() ? element : element.withLookupStrings(aliases);
  }

  private static boolean isAlterTarget(@Nullable PsiElement element) {
    SqlAlterStatement alter = PsiTreeUtil.getParentOfType(element, SqlAlterStatement.class);
    // The element counts as an ALTER target only when it lies within the ALTER statement's target
    // reference, the reference itself included.
    return alter != null && PsiTreeUtil.isContextAncestor(alter.getAlterTargetReference(), element, false);
  }

  public static boolean isModificationTarget(@Nullable PsiElement element) {
    return SqlPsiMiscUtil.isDropTarget(element) || isAlterTarget(element);
  }

  /**
   * Builds a stored-routine item whose insert handler needs to know how the routine may be called
   * at this place.
   */
  public static LookupElement createLookupItem(@NotNull DasRoutine def,
                                               @NotNull PsiElement psi,
                                               @NotNull SqlLanguageDialectEx sqlDialect,
                                               @Nullable PsiElement context) {
    @NotNull DatabaseDialectEx dialect = sqlDialect.getDatabaseDialect();
    Iterable<? extends DasArgument> parameters = getSignatureArguments(def, dialect);

    // Identifiers are written plain, so the routine and parameter names come out without quoting
    // while the dialect's code style is still applied.
    final DdlBuilder builder = new DdlBuilder() {
      @Override
      public @NotNull DdlBuilder identifier(@NotNull String name) {
        return plain(name);
      }
    }.withDialect(dialect).applyCodeStyle(psi.getProject(), sqlDialect);
    builder.identifier(def.getName());
    String name = builder.getStatement();

    boolean isModificationTarget = SqlCompletionUtil.isModificationTarget(context);
    boolean supportsOverloads = dialect.getDbms().isPostgres();
    // Microsoft routines are called without parentheses outside a SELECT clause. Modification
    // targets where the DBMS has no overloads get the same space-separated form and no parameter
    // list.
    boolean noParensCall = dialect.getDbms().isMicrosoft() && PsiTreeUtil.getParentOfType(context, SqlSelectClause.class) == null;
    boolean modificationNoOverloads = isModificationTarget && !supportsOverloads;
    boolean useSpaces = noParensCall || modificationNoOverloads;
    boolean noParams = Iterables.isEmpty(parameters) || modificationNoOverloads;
    // The same builder is cleared before each reuse, so the name, the parameter text and the
    // return-type text are three separate strings.
    String parametersText = addParametersText(builder.clear(), parameters, useSpaces).getStatement();
    String returnTypeText = SqlPsiMiscUtil.addReturnTypeText(builder.clear(), def.getReturnArgument()).getStatement();
    // A built-in definition with the same name, if the dialect has one, lets the handler use a
    // matching prototype.
    SqlFunctionDefinition definition = sqlDialect.getSupportedFunctions().get(name);
    return LookupElementBuilder
      .create(psi, name).withIcon(DatabaseIcons.Function).withPresentableText(name + parametersText).withTypeText(returnTypeText)
      .withInsertHandler(new SqlInsertHandlers.FunctionElementInsertHandler(dialect.getDbms(),
                                                                            useSpaces,
                                                                            noParams,
                                                                            isModificationTarget && supportsOverloads ? parametersText : null,
                                                                            definition,
                                                                            findMatchingPrototype(def, definition)));
  }

  @Nullable
  private static SqlFunctionDefinition.Prototype findMatchingPrototype(@NotNull DasRoutine def, @Nullable SqlFunctionDefinition definition) {
    if (definition == null) return null;
    Iterable<? extends DasArgument> arguments = def.getArguments();
    prototypes:
    for (SqlFunctionDefinition.Prototype prototype : definition.getPrototypes()) {
      // A fresh iterator for each prototype makes every candidate start from the first argument.
      Iterator<? extends DasArgument> iterator = arguments.iterator();
      for (SqlFunctionDefinition.Parameter param : prototype.getParams()) {
        if (param instanceof SqlFunctionDefinition.SimpleParameter && iterator.hasNext()) {
          DasArgument argument = iterator.next();
          DataType type = argument.getDataType();
          DataType type2 = ((SqlFunctionDefinition.SimpleParameter)param).getType().getDataType();
          if (!type.equals(type2)) {
            continue prototypes;
          }
        }
        else {
          continue prototypes;
        }
      }
      if (!iterator.hasNext()) {
        return prototype;
      }
    }
    return null;
  }

  @NotNull
  private static Iterable<? extends DasArgument> getSignatureArguments(@NotNull DasRoutine def, @NotNull DatabaseDialectEx dialect) {
    // Starts from the model's parameter list. Only Oracle checks the first argument, and when it
    // is the SELF argument one element is skipped from that list.
    Iterable<? extends DasArgument> parameters = DasUtil.getParameters(def);
    if (dialect.getDbms().isOracle()) {
      // a leading SELF argument is not part of the shown signature
      Iterator<? extends DasArgument> iterator = def.getArguments().iterator();
        if (iterator.hasNext()) {
          DasArgument argument = iterator.next();
          if (SELF.equalsIgnoreCase(argument.getName())) {
            parameters = ((JBIterable<? extends DasArgument>)parameters).skip(1);
          }
        }
    }
    return parameters;
  }

  @NotNull
  public static DdlBuilder addParametersText(@NotNull DdlBuilder builder, @NotNull Iterable<? extends DasArgument> parameters, boolean useSpaces) {
    builder.symbol(useSpaces ? " " : "(");
    boolean first = true;
    for (DasArgument p : parameters) {
      if (first) {
        first = false;
      } else {
        builder.symbol(",").space();
      }
      String name = p.getName();
      if (name != DasUtil.NO_NAME) builder.identifier(name).symbol(" ");
      builder.type(p);
    }
    builder.symbol(useSpaces ? "" : ")");
    return builder;
  }

  public static LookupElement createLookupItem(@NotNull final SqlFunctionDefinition.Prototype prototype, @NotNull SqlLanguageDialect dialect) {
    // Case sensitivity follows the dialect's plain casing for routines; a dialect without the
    // extended API is treated as mixed case.
    Case routineCase = dialect instanceof SqlLanguageDialectEx ? ((SqlLanguageDialectEx)dialect).getCasing(ObjectKind.ROUTINE, null).plain : Case.MIXED;
    return LookupElementBuilder.create(
      prototype, prototype.getFunction().getName()).withCaseSensitivity(routineCase.sensitive).withRenderer(new LookupElementRenderer<LookupElement>() {
      @Override
      public void renderElement(@NotNull LookupElement element, @NotNull LookupElementPresentation presentation) {
        presentation.setIcon(DatabaseIcons.Function);
        presentation.setItemText(element.getLookupString());
        String params = new SqlFunctionDefinition.ParameterBlock(-1, prototype.getBlockType(), prototype.getParams(), false).toString();
        presentation.appendTailText(params, true);
        presentation.setTypeText(prototype.getReturnType().getDisplayName());
      }
    }).withInsertHandler(new SqlInsertHandlers.FunctionElementInsertHandler(
      dialect.getDbms(), ((SqlLanguageDialectEx)dialect).canBeCalledWithoutParens(prototype), prototype.getParams().length == 0, null, prototype.getFunction(), prototype));
  }

  /**
   * The inserted text comes from `lookupString` and the shown text from `presentationString`, so
   * the two can differ.
   */
  public static LookupElement createTextLookup(final String lookupString, final String presentationString, double priority) {
    return PrioritizedLookupElement.withPriority(LookupElementBuilder.create(lookupString).withRenderer(new LookupElementRenderer<LookupElement>() {
      @Override
      public void renderElement(@NotNull LookupElement element, @NotNull LookupElementPresentation presentation) {
        presentation.setItemText(presentationString);
      }
    }), priority);
  }

  @NotNull
  public static LookupElement createKeywordLookupElement(@NotNull Case keywordCase,
                                                         @NotNull String str,
                                                         @Nullable InsertHandler<LookupElement> handler,
                                                         double correction) {
    return createKeywordLookupElement(keywordCase, str, handler, correction, ContainerUtil.emptyList());
  }

  /**
   * Matching is case-sensitive only when keywords are forced to upper or lower case. Keywords rank
   * at 7 plus the caller's correction, for example 7.5 for a correction of 0.5.
   */
  @NotNull
  public static LookupElement createKeywordLookupElement(@NotNull Case keywordCase,
                                                         @NotNull String str,
                                                         @Nullable InsertHandler<LookupElement> handler,
                                                         double correction,
                                                         @NotNull Collection<String> aliases) {
    boolean caseSensitive = keywordCase == Case.UPPER || keywordCase == Case.LOWER;
    return PrioritizedLookupElement.withPriority(createLookupItem(keywordCase.apply(str), true, caseSensitive, handler, aliases), 7 + correction);
  }

  /**
   * Tries the raw column data type first, for boolean names or enum values. Only if that adds
   * nothing is the type mapped to an SQL type and tried again.
   */
  public static void addItemsFromExpectedColumnType(@NotNull Consumer<? super LookupElement> consumer, @NotNull DasColumn column, @NotNull PsiElement place) {
    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(place);
    if (SqlCompletionUtil.addValuesFromDataType(consumer, column.getDataType(), place instanceof SqlStringLiteralExpression, dialect)) return;
    SqlType type = getColumnSqlType(column, place);
    addItemsFromExpectedColumnType(consumer, place, type, dialect);
  }

  public static void addItemsFromExpectedColumnType(@NotNull Consumer<? super LookupElement> consumer, @NotNull PsiElement place,
                                                    @NotNull SqlType type, SqlLanguageDialectEx dialect) {
    // Inside a string literal, boolean keywords are not offered; otherwise a boolean category
    // gives true and false.
    boolean quoted = place instanceof SqlStringLiteralExpression;
    if (!quoted && type.getCategory() == SqlType.Category.BOOLEAN) {
      addTrueFalse(consumer);
      return;
    }
    SqlCompletionUtil.addValuesFromDataType(consumer, type.getDataType(), quoted, dialect);
  }

  private static void addTrueFalse(@NotNull Consumer<? super LookupElement> consumer) {
    // True and false share the top value priority of 250, like enum values.
    consumer.consume(PrioritizedLookupElement.withPriority(LookupElementBuilder.create("true").withBoldness(true), 250));
    consumer.consume(PrioritizedLookupElement.withPriority(LookupElementBuilder.create("false").withBoldness(true), 250));
  }

  private static boolean addValuesFromDataType(@NotNull Consumer<? super LookupElement> consumer, DataType dataType, boolean quoted, SqlLanguageDialectEx dialect) {
    // The type names are compared exactly, so only lower-case `boolean` and `bool` qualify.
    if (!quoted && ("boolean".equals(dataType.typeName) || "bool".equals(dataType.typeName))) {
      addTrueFalse(consumer);
      return true;
    }
    List<String> enumValues = dataType.enumValues;
    // Each enum value is adjusted for quoting before it is added. Returns true only if at least
    // one was added, so an empty enum list gives false and the caller falls back to the SQL-type
    // path.
    if (enumValues != null) {
      boolean added = false;
      for (String enumValue : enumValues) {
        enumValue = fixEnumValue(enumValue, quoted, dialect);
        consumer.consume(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(enumValue), 250));
        added = true;
      }
      return added;
    }
    return false;
  }

  @NotNull
  private static SqlType getColumnSqlType(@NotNull DasColumn column, @NotNull PsiElement place) {
    return SqlImplUtil.getSqlType(column.getDataType(), SqlImplUtil.getSqlDialectSafe(place), place);
  }

  @NotNull
  private static String fixEnumValue(@NotNull String enumValue, boolean insideLiteral, SqlLanguageDialectEx dialect) {
    if (dialect.getDbms().isClickHouse()) {
      int quote = enumValue.indexOf('\'');
      quote = quote == -1 ? -1 : enumValue.indexOf('\'', quote + 1);
      int eq = enumValue.indexOf('=', quote == -1 ? 0 : quote);
      if (eq != -1) {
        enumValue = enumValue.substring(0, eq).trim();
      }
    }
    if (!insideLiteral && !StringUtil.isQuotedString(enumValue)) {
      return '\'' + enumValue + '\'';
    }
    if (insideLiteral && StringUtil.isQuotedString(enumValue)) {
      return StringUtil.unquoteString(enumValue, '\'');
    }
    return enumValue;
  }

  @Nullable
  public static LookupElement createAllColumnsLookupElement(@NotNull Iterable<? extends DasObject> columns,
                                                            @NotNull Project project,
                                                            @NotNull SqlLanguageDialectEx dialect,
                                                            int priority,
                                                            boolean parenthesized,
                                                            boolean canQualify,
                                                            List<PsiElement> qualifiers,
                                                            @NotNull Dbms dbms) {
    // Builds one item that inserts all given columns as a comma-separated list. Each name is
    // quoted only if the column itself is quoted.
    DdlBuilder classic = new DdlBuilder().configureBuilder(project, dialect).withDialect(dialect.getDatabaseDialect());
    DasObject last = null;
    Set<String> names = new HashSet<String>();
    Set<String> parentNames = new HashSet<String>();
    for (DasObject column : columns) {
      // The separator is written before every column after the first, because the name set is
      // non-empty from then on.
      if (names.size() != 0) classic.symbol(",").space();
      classic.suppressQuoteIdentifiers(!DbSqlUtil.isQuoted(column));
      String name = null;
      if (column instanceof PsiNamedElement) name = calcName((PsiNamedElement)column, null, SqlPsiMiscUtil::getIdentifierCase);
      if (name == null) name = column.getName();
      names.add(name);
      classic.columnRef(name);
      parentNames.add(QNameUtil.getQualifiedName(column.getDasParent()));
      last = column;
    }

    // No item is made when there are no columns or only one distinct name, since a one-name list
    // adds nothing over the single-column item.
    if (last == null || names.size() == 1) return null;
    String statement = classic.getStatement();
    if (statement.isEmpty()) return null;
    // When qualification is allowed, the qualifier handler gets the known qualifiers and its extra
    // flag set to true.
    InsertHandler<LookupElement> handler =
      canQualify ? SqlInsertHandlers.createQualifierHandler(NamingServices.getNamingService(dbms), true, qualifiers) : SqlInsertHandlers.DUMMY_HANDLER;
    String parentName = String.join(", ", parentNames);
    // Each column name is also a lookup string, so typing any one of them finds the combined item.
    // The tail lists the distinct parent names joined by commas, in the set's iteration order.
    return PrioritizedLookupElement.withPriority(
        LookupElementBuilder.create(last, statement).withIcon(
          IconHolder.ourColumnColumnIcon)
          .withLookupStrings(names).withCaseSensitivity(false)
          .withTailText(StringUtil.isEmpty(parentName) ? "" : " (" + parentName + ")", true)
          .withInsertHandler(parenthesized? SqlInsertHandlers.chainHandlers(SqlInsertHandlers.ADD_RPAREN_LOOKUP_HANDLER, handler) : handler)
      , priority);
  }

  /**
   * True only when the expression's direct parent is a function call that is itself the trigger
   * procedure of the enclosing CREATE TRIGGER statement.
   */
  public static boolean isTriggerFunctionExpected(@NotNull SqlExpression expression) {
    PsiElement parent = expression.getParent();
    if (!(parent instanceof SqlFunctionCallExpression)) return false;
    SqlCreateTriggerStatement trigger = PsiTreeUtil.getParentOfType(parent, SqlCreateTriggerStatement.class);
    return trigger != null && trigger.getTriggerProcedure() == parent;
  }

  /**
   * Holds the icon in a nested class, so it is created only on first use of the all-columns item.
   */
  private static class IconHolder {
    private static final Icon ourColumnColumnIcon = createColumnColumnIcon();

    @NotNull
    private static Icon createColumnColumnIcon() {
      // Two column icons are layered. The first is shifted right by two fifths of the icon width,
      // for example 6 pixels for a width of 16 in integer division, and the second is drawn at the
      // origin.
      final int w = DatabaseIcons.Col.getIconWidth();
      final LayeredIcon icon = new LayeredIcon(2);
      icon.setIcon(DatabaseIcons.Col, 0, 2 * w / 5, 0);
      icon.setIcon(DatabaseIcons.Col, 1);
      return icon;
    }
  }
}
