/*
 * Builds SQL code-completion lookup items and the insert handlers that run when one is chosen.
 * addReferenceCompletionVariants is the main entry point. It feeds every resolve candidate and
 * reserved word of a reference into SqlCompletionScopeProcessor, which filters candidates by
 * prefix and type and passes survivors to addLookupElement. addLookupElement dispatches by object
 * kind to forAlias, forSqlFunction, forProcedureInfo, forPsiNamedElement or forSqlReference. Those
 * builders choose a name casing from the project's SQL code style, rank items by
 * SqlLookupPriority, and attach handlers that add quotes, dots, parentheses or parameter lists.
 * createQualifierHandler can also rewrite an ambiguous inserted name into a qualified one.
 */
package com.intellij.sql.psi.impl;

import com.google.common.collect.Iterables;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.AddSpaceInsertHandler;
import com.intellij.codeInsight.completion.BasicInsertHandler;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.codeInsight.template.impl.TemplateManagerImpl;
import com.intellij.codeInsight.template.impl.TemplateState;
import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.GenericDialect;
import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPresentation;
import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.JdbcUtil;
import com.intellij.database.util.QNameUtil;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.VfsPresentationUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.meta.PsiPresentableMetaData;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.dialects.ReservedEntity;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.editor.SqlEditorOptions;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.intentions.SqlIntentionUtil;
import com.intellij.sql.psi.SqlAlterStatement;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlDropStatement;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFromClause;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlJoinExpression;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlPrefixedElement;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlSelectClause;
import com.intellij.sql.psi.SqlTableExpression;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlUsingClause;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import icons.DatabaseIcons;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless holder: every member is static, and the handler constants are shared by all completion
 * sessions, so they must not keep per-insertion state.
 */
public class SqlCompletionUtil {
  /**
   * An AddSpaceInsertHandler variant with no ignore characters and no auto-popup; its only change
   * is in shouldOverwriteExistingSpace below.
   */
  public static final InsertHandler<LookupElement> TEMPLATE_SAFE_INSERT_HANDLER = new TemplateSafeInsertHandler("", false);
  /**
   * Matches integer and float tokens; isCompletionAllowed uses it to stop auto-popup right after a
   * numeric literal.
   */
  private static final ElementPattern<PsiElement> NUMERIC_LITERAL = PlatformPatterns.psiElement().withElementType(PlatformPatterns.elementType().oneOf(SqlTokens.SQL_INTEGER_TOKEN, SqlTokens.SQL_FLOAT_TOKEN));

  /**
   * Appends a dot after the inserted name so the user can go on to a member, then opens the member
   * lookup. When completion was finished by typing '.', it does nothing at all.
   */
  private static final InsertHandler<LookupElement> DOT_INSERT_HANDLER = new InsertHandler<LookupElement>() {
    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      if (context.getCompletionChar() != '.') {
        String text = context.getDocument().getText();
        // The length check guards charAt at the end of the document. For "tbl|.col" an existing
        // dot is reused rather than doubled.
        boolean alreadyDot = text.length() > context.getTailOffset() && text.charAt(context.getTailOffset()) == '.';
        if (!alreadyDot) {
          context.getDocument().insertString(context.getTailOffset(), ".");
        }
        // The caret moves one column in both cases, landing after the new dot or stepping over the
        // existing one.
        context.getEditor().getCaretModel().moveCaretRelatively(1, 0, false, false, true);
        AutoPopupController.getInstance(context.getProject()).autoPopupMemberLookup(context.getEditor(), null);
      }
    }
  };

  /**
   * Wraps the inserted identifier in the dialect's quotes when quoteIdentifier changes it. It
   * reuses an opening quote the user already typed and adds only the missing closing quote.
   */
  public static final InsertHandler<LookupElement> QUOT_INSERT_HANDLER = new InsertHandler<LookupElement>() {
    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      // Built-in function prototypes are inserted as typed and never quoted.
      if (isForBuiltInFunction(item)) return;

      DatabaseDialect dialect = SqlImplUtil.getSqlDialectSafe(context.getFile()).getDatabaseDialect();

      String toInsert = item.getLookupString();
      String toInsertQuoted = dialect.quoteIdentifier(toInsert, false, false);
      // quoteIdentifier returning an identical string means the name is valid unquoted.
      if (toInsert.equals(toInsertQuoted)) return; // no quoting needed

      Document document = context.getDocument();
      CharSequence text = document.getCharsSequence();
      int start = context.getStartOffset();
      int end = context.getTailOffset();

      // leftChar is 0 at document start. rightExpected is the dialect close quote after the
      // dialect open quote, '"' after '"', and 0 otherwise, which marks "no opening quote".
      // Example: with open quote '[', a left '[' expects ']'.
      char leftChar = start > 0 ? text.charAt(start - 1) : 0;
      char rightExpected = leftChar == dialect.openQuote() ? dialect.closeQuote() : leftChar == '"' ? '"' : 0;
      boolean leftIsQuote = rightExpected != 0;
      char rightChar = end < document.getTextLength() ? text.charAt(end) : 0;
      boolean rightIsQuote = rightChar == dialect.closeQuote() || rightChar == '"';

      // Only the first and last characters of the quoted form are inserted around the existing
      // text. Inserting the opening quote shifts the tail by one, which endOff accounts for.
      if (!leftIsQuote) {
        document.insertString(start, toInsertQuoted.substring(0, 1));
      }
      int endOff = !leftIsQuote ? 1 : 0;

      // The opening quote was typed but the closing one is missing or does not pair with it, so
      // the expected partner is added. When both sides already pair correctly, nothing is
      // inserted.
      if (leftIsQuote && (!rightIsQuote || rightExpected != rightChar)) {
        // like `"foo|"` on `"`
        document.insertString(end + endOff, String.valueOf(rightExpected));
      }
      else if (!leftIsQuote) {
        // With no opening quote typed, the closing character is taken from the end of the quoted
        // form.
        document.insertString(end + endOff, toInsertQuoted.substring(toInsertQuoted.length() - 1));
      }

      // Steps the caret past the closing quote, whether it was just inserted or already present.
      context.getEditor().getCaretModel().moveCaretRelatively(1, 0, false, false, true);
    }

    private boolean isForBuiltInFunction(@NotNull LookupElement item) {
      return item.getObject() instanceof SqlFunctionDefinition.Prototype;
    }
  };

  /**
   * Quoting must run first, so that the dot handler's tail and caret moves land after the closing
   * quote and not inside it.
   */
  private static final InsertHandler<LookupElement> QUOT_DOT_INSERT_HANDLER = new InsertHandler<LookupElement>() {
    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      QUOT_INSERT_HANDLER.handleInsert(context, item);
      DOT_INSERT_HANDLER.handleInsert(context, item);
    }
  };

  /**
   * Adds a line break after the inserted item only when the rest of the current line is blank or
   * the item ends the document, then puts the caret at the start of the new line.
   */
  public static final InsertHandler<LookupElement> NEW_LINE_INSERT_HANDLER = new InsertHandler<LookupElement>() {
    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      String text = context.getDocument().getText();
      boolean insert = true;

      int offset = context.getTailOffset();
      if (text.length() > offset) {
        int lineEnd = context.getDocument().getLineEndOffset(context.getDocument().getLineNumber(offset));
        // Non-blank text after the tail on the same line means a newline would split existing
        // code, so nothing is inserted.
        if (lineEnd > offset && !StringUtil.isEmptyOrSpaces(context.getDocument().getText(TextRange.create(offset, lineEnd)))) {
          insert = false;
        }
      }

      if (insert) {
        context.getDocument().insertString(offset, "\n");
        context.getEditor().getCaretModel().moveToOffset(offset + 1);
      }
    }
  };

  /**
   * A plain handler that adds nothing; getInsertHandler uses it for space-style calls that take no
   * parameters.
   */
  public static final BasicInsertHandler<LookupElement> DUMMY_HANDLER = new BasicInsertHandler();

  /**
   * Shorthand with no forced qualifier context, no completion context element and no expected SQL
   * types.
   */
  public static boolean addLookupElement(@NotNull SqlLanguageDialectEx dialect,
                                         @NotNull Object t,
                                         @NotNull Consumer<LookupElement> resultSet,
                                         boolean addDot,
                                         double forcePriority) {
    return addLookupElement(dialect, t, null, resultSet, addDot, forcePriority, null);
  }

  /**
   * Same as the full overload, but with an empty expected-type list, so isTypeMatch can never
   * raise an item's priority.
   */
  public static boolean addLookupElement(@NotNull SqlLanguageDialectEx dialect,
                                         @NotNull Object t,
                                         @Nullable PsiElement forcedContext,
                                         @NotNull final Consumer<LookupElement> resultSet,
                                         boolean addDot,
                                         double forcePriority,
                                         @Nullable PsiElement context) {
    return addLookupElement(dialect, t, forcedContext, resultSet, addDot, forcePriority, context, ContainerUtil.emptyList());
  }

  /**
   * Returns whether an item was added; unsupported objects give false. Branch order matters:
   * routines must be caught before the generic PsiNamedElement branch so they get call syntax, and
   * references are kept out of that branch so they reach forSqlReference.
   */
  public static boolean addLookupElement(@NotNull SqlLanguageDialectEx dialect,
                                         @NotNull Object t,
                                         @Nullable PsiElement forcedContext,
                                         @NotNull final Consumer<LookupElement> resultSet,
                                         boolean addDot,
                                         double forcePriority,
                                         @Nullable PsiElement context,
                                         @NotNull Collection<SqlType> expectedSqlTypes) {
    DatabaseDialectEx databaseDialect = dialect.getDatabaseDialect();

    if (t instanceof SqlAsExpression) {
      return forAlias((SqlAsExpression)t, resultSet, databaseDialect);
    }
    else if (t instanceof SqlFunctionDefinition) {
      return forSqlFunction(dialect, (SqlFunctionDefinition)t, resultSet);
    }
    else if (t instanceof DasRoutine && t instanceof PsiNamedElement) {
      return forProcedureInfo(((PsiNamedElement)t), resultSet, databaseDialect, context);
    }
    else if (t instanceof PsiNamedElement && !(t instanceof SqlReferenceExpression)) {
      return forPsiNamedElement(((PsiNamedElement)t), forcedContext, resultSet, addDot, forcePriority, databaseDialect, context, expectedSqlTypes);
    }
    else if (t instanceof SqlReferenceExpression) {
      return forSqlReference((SqlReferenceExpression)t, resultSet, context);
    }

    return false;
  }

  /**
   * Offers an existing reference's name. With a name prefix, the lookup string is prefix plus the
   * raw name, while the display and the inserted text use the quoted name. Always returns true.
   */
  public static boolean forSqlReference(@NotNull SqlReferenceExpression r, @NotNull Consumer<LookupElement> resultSet, PsiElement context) {
    SqlIdentifier identifier = r.getIdentifier();
    String prefix = identifier == null ? null : identifier.getNamePrefix();
    DatabaseDialectEx dialect = SqlImplUtil.getSqlDialectSafe(r).getDatabaseDialect();
    String name = r.getName();
    LookupElementBuilder builder;

    if (prefix != null) {
      builder = LookupElementBuilder.create(prefix + name)
        .withPresentableText(prefix + dialect.quoteIdentifier(name, false, false))
        .withInsertHandler(createPrefixHandler(name, prefix, dialect));
    }
    else {
      builder = LookupElementBuilder.create(name);
    }

    // Outside short references, the item's handler is wrapped so the inserted name can be
    // qualified when it turns out ambiguous.
    if (canResolveConflict(context)) {
      builder = builder.withInsertHandler(createQualifierHandler(dialect, builder.getInsertHandler()));
    }

    resultSet.consume(builder);

    return true;
  }

  /**
   * Returns a handler that runs the given handler, or none if it is null, then resolves the
   * freshly inserted unqualified reference. When it matches several targets and the editor's
   * qualification options ask for it, the handler prepends the shortest qualifier path that tells
   * the chosen target apart.
   */
  @NotNull
  public static InsertHandler<LookupElement> createQualifierHandler(final DatabaseDialectEx dialect,
                                                                    final InsertHandler<LookupElement> handler) {
    return new InsertHandler<LookupElement>() {
      @Override
      public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
        if (handler != null) handler.handleInsert(context, item);

        // Committing makes the PSI reflect the inserted text; without it, findElementAt and
        // multiResolve would see the old tree.
        context.commitDocument();
        // Bails out when the offset map no longer holds a tail offset to look back from.
        if (!context.getOffsetMap().containsOffset(InsertionContext.TAIL_OFFSET)) return;

        int offset = context.getTailOffset();
        PsiElement element = CompletionUtil.getTargetElement(item);
        DasObject obj = ObjectUtils.tryCast(element, DasObject.class);
        if (obj == null) return;

        // Items built by forPsiNamedElement carry the qualifier chosen during completion.
        // Otherwise the parent chain of the target's own parent serves as the expected context.
        SqlQualifiedResolveResult resolveResult = ObjectUtils.tryCast(item.getObject(), SqlQualifiedResolveResult.class);
        Iterable<String> forcedContext = resolveResult == null ? null : resolveResult.getQualification();
        if (forcedContext == null) forcedContext = qualification(obj.getDasParent());
        // The tail sits just after the identifier, so the search steps back one character when
        // offset > 1 to land inside the reference.
        SqlReferenceExpression ref = PsiTreeUtil.getParentOfType(context.getFile().findElementAt(offset > 1 ? offset - 1 : offset), SqlReferenceExpression.class, false);
        SqlIdentifier identifier = ref == null ? null : ref.getIdentifier();
        // Only a bare reference is rewritten: one that already has a qualifier, or is itself the
        // qualifier of a longer reference, is left alone.
        if (identifier == null || ref.getQualifierExpression() != null || ref.getParent() instanceof SqlReferenceExpression) return;

        // Ambiguity is counted only among targets of the same family as the chosen element:
        // SQL-source elements against SQL-source elements, model objects against model objects.
        Condition<ResolveResult> filter;
        if (element instanceof SqlElement) {
          filter = rr -> rr.getElement() instanceof SqlElement;
        } else {
          filter = rr -> !(rr.getElement() instanceof SqlElement);
        }
        List<ResolveResult> resolveResults = ContainerUtil.filter(ref.multiResolve(false), filter);

        if (!shouldQualify(resolveResults)) return;

        List<List<ObjectName>> qualifiers = getQualifier(resolveResults, forcedContext, obj);
        if (qualifiers.isEmpty()) return;

        SqlIntentionUtil.qualifyReference(qualifiers, dialect, identifier, context.getEditor());
      }

      // The kind of the first non-NONE qualifier among the candidates selects which option
      // applies: table/view, local alias, or any other namespace. The number of candidates is then
      // passed to that option's shouldQualify.
      private boolean shouldQualify(List<ResolveResult> resolveResults) {
        SqlEditorOptions options = SqlEditorOptions.getInstance();

        ObjectKind kind = ObjectKind.NONE;
        for (ResolveResult result : resolveResults) {
          kind = DasUtil.getKind(ObjectUtils.tryCast(SqlImplUtil.getQualifier(result), DasObject.class));
          if (kind != ObjectKind.NONE) break;
        }

        SqlEditorOptions.QualificationType qualification;
        if (ModelConsts.TABLE_OR_VIEW_KINDS.contains(kind)) {
          qualification = options.getTableQualification();
        }
        else if (kind == SqlDbElementType.LOCAL_ALIAS) {
          qualification = options.getAliasQualification();
        }
        else {
          qualification = options.getNamespaceQualification();
        }
        return qualification.shouldQualify(resolveResults.size());
      }

      // Collects qualifiers of table, view and column candidates. Qualifiers whose element has the
      // chosen name and whose parent-name chain equals forcedContext are the targets. `all` holds
      // every qualifier seen, so each target's path can be cut to what distinguishes it from the
      // rest.
      @NotNull
      private List<List<ObjectName>> getQualifier(@NotNull Iterable<ResolveResult> results,
                                                  @Nullable Iterable<String> forcedContext,
                                                  @NotNull DasObject obj) {
        Set<DasObject> qualifiers = ContainerUtil.newLinkedHashSet();
        Set<DasObject> all = ContainerUtil.newHashSet();

        for (ResolveResult result : results) {
          PsiElement psi = SqlImplUtil.getQualifier(result);
          DasObject qual = ObjectUtils.tryCast(psi, DasObject.class);
          DasObject elem = ObjectUtils.tryCast(result.getElement(), DasObject.class);
          ObjectKind elementKind = elem == null ? null : elem.getKind();
          boolean sqlObject = elementKind == ObjectKind.TABLE || elementKind == ObjectKind.VIEW || elementKind == ObjectKind.COLUMN;
          // Skips a candidate whose explicit qualifier is not a model object, and any candidate
          // that is not a table, view or column. Without an explicit qualifier, the element's own
          // parent is used.
          if (psi != null && qual == null || elem == null || !sqlObject) continue;
          if (qual == null) qual = elem.getDasParent();
          if (qual == null) continue;

          if (Comparing.equal(elem.getName(), obj.getName()) && eq(qualification(qual), forcedContext)) {
            qualifiers.add(qual);
          }
          all.add(qual);
        }

        List<List<ObjectName>> qualPaths = ContainerUtil.newSmartList();
        for (DasObject qualifier : qualifiers) {
          List<ObjectName> list = ContainerUtil.newSmartList();
          // The target is removed from `all` so it is not compared against itself, and put back so
          // later targets still compare against it.
          all.remove(qualifier);
          appendQualification(qualifier, all, list, dialect);
          all.add(qualifier);
          if (!list.isEmpty()) qualPaths.add(list);
        }
        return qualPaths;
      }

      @Contract("null -> null; !null -> !null")
      private JBIterable<String> qualification(@Nullable DasObject obj) {
        return obj == null ? null : DasUtil.dasParents(obj).transform(DasUtil.TO_NAME);
      }

      // Compares names position by position and requires equal lengths. For example, [a,b] differs
      // from [a,b,c], and two nulls count as equal.
      private boolean eq(@Nullable Iterable<String> it1, @Nullable Iterable<String> it2) {
        if (it1 == null || it2 == null) return it1 == it2;
        Iterator<String> iterator1 = it1.iterator();
        Iterator<String> iterator2 = it2.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
          if (!Comparing.equal(iterator1.next(), iterator2.next())) return false;
        }
        return iterator1.hasNext() == iterator2.hasNext();
      }

      // Turns the qualifier's full parent path into ObjectNames, trimmed to the part that
      // separates it from every other qualifier. A qualifier with an empty name adds nothing, so
      // getQualifier drops that path.
      private void appendQualification(@Nullable DasObject qualifier,
                                       @NotNull Set<DasObject> other,
                                       @NotNull List<ObjectName> path,
                                       @NotNull CasingProvider casingProvider) {
        if (qualifier == null || StringUtil.isEmpty(qualifier.getName())) return;

        List<List<DasObject>> qualifications = ContainerUtil.map(other, current -> fullQualification(current));
        List<DasObject> qualification = fullQualification(qualifier);

        path.addAll(ContainerUtil.map(cutAllFromFirstDifferentElement(qualification, qualifications, casingProvider), DbSqlUtil::getName));
      }

      @NotNull
      private List<DasObject> fullQualification(@NotNull DasObject object) {
        // The dasParents list is reversed, so firstDifferentElement's walk from the list end
        // starts at the first element DasUtil.dasParents yields.
        return ContainerUtil.reverse(DasUtil.dasParents(object).toList());
      }

      @NotNull
      private List<DasObject> cutAllFromFirstDifferentElement(@NotNull List<DasObject> qualification,
                                                              @NotNull List<List<DasObject>> qualifications,
                                                              @NotNull CasingProvider provider) {
        // Keeps the path from the smallest mismatch index over all other qualifiers. Example:
        // [db,s1,t] against [db,s2,t] gives index 1, so [s1,t]. With no other qualifiers, index
        // size-1 keeps only the last element. When another path matches fully, -1 is clamped to 0
        // and the whole path is kept.
        OptionalInt indices = qualifications.stream().mapToInt(list -> firstDifferentElement(qualification, list, provider)).min();
        int firstDifferentIndex = Math.max(indices.isPresent() ? indices.getAsInt() : qualifications.isEmpty() ? qualification.size() - 1 : 0, 0);
        return ContainerUtil.subList(qualification, firstDifferentIndex);
      }

      // Walks both lists from their ends while the names match under the dialect's casing rules.
      // Returns the index in `first` of the first mismatch, or -1 if `first` runs out.
      private int firstDifferentElement(@NotNull List<DasObject> first, @NotNull List<DasObject> second, @NotNull CasingProvider provider) {
        int firstIdx = first.size() - 1;
        int secondIdx = second.size() - 1;
        while (firstIdx >= 0 && secondIdx >= 0 && DasUtil.byName(first.get(firstIdx).getName(), provider).value(second.get(secondIdx))) {
          firstIdx--;
          secondIdx--;
        }
        return firstIdx;
      }
    };
  }

  /**
   * Replaces the whole inserted range with prefix plus the dialect-quoted name, so the display
   * form and the inserted form agree.
   */
  @NotNull
  public static InsertHandler<LookupElement> createPrefixHandler(final String name, final String prefix, final DatabaseDialect dialect) {
    return new InsertHandler<LookupElement>() {
      @Override
      public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
        int start = context.getStartOffset();
        int end = context.getTailOffset();
        context.getDocument().replaceString(start, end, prefix + dialect.quoteIdentifier(name, false, false));
      }
    };
  }

  /**
   * False only for short and column-short references, where no qualification is attempted; null
   * and any other element give true.
   */
  private static boolean canResolveConflict(@Nullable PsiElement element) {
    return !(element instanceof SqlReferenceExpression) ||
           (((SqlReferenceExpression)element).getReferenceElementType() != SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE &&
            ((SqlReferenceExpression)element).getReferenceElementType() != SqlCompositeElementTypes.SQL_SHORT_REFERENCE);
  }

  /**
   * Adds one item per prototype so each overload shows its own signature. A definition with no
   * prototypes adds nothing and returns false.
   */
  public static boolean forSqlFunction(@NotNull SqlLanguageDialectEx dialect, @NotNull SqlFunctionDefinition f, @NotNull Consumer<LookupElement> resultSet) {
    SqlFunctionDefinition.Prototype[] prototypes = f.getPrototypes();
    if (prototypes.length == 0) {
      return false;
    }
    else {
      for (SqlFunctionDefinition.Prototype prototype : prototypes) {
        resultSet.consume(PrioritizedLookupElement.withPriority(createLookupItem(prototype, dialect), SqlLookupPriority.BUILTIN_FUNCTION));
      }
    }

    return true;
  }

  /**
   * Alias names use the alias casing setting and go in grouping 1 at SOURCE_ELEMENT priority; an
   * alias with an empty computed name is skipped.
   */
  public static boolean forAlias(@NotNull SqlAsExpression t, @NotNull Consumer<LookupElement> resultSet, @NotNull DatabaseDialect databaseDialect) {
    String name = calcName(t, SqlCompletionUtil::getAliasCase);
    if (StringUtil.isEmpty(name)) return false;

    resultSet.consume(
      PrioritizedLookupElement.withPriority(
        PrioritizedLookupElement.withGrouping(LookupElementBuilder
          .create(t, name)
          .withInsertHandler(handler(t, databaseDialect, false)), 1), SqlLookupPriority.SOURCE_ELEMENT));
    return true;
  }

  /**
   * Fills the result set for a reference. Resolve variants are gathered first, then keywords. When
   * nothing was found and the query has no FROM, a second, unqualified pass offers columns anyway.
   */
  public static void addReferenceCompletionVariants(@NotNull SqlReferenceImpl reference, @NotNull PrefixMatcher prefixMatcher, @NotNull Consumer<LookupElement> resultSet) {
    SqlElement refElement = (SqlElement)reference.getElement();
    Project project = refElement.getProject();
    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(refElement);
    List<DbDataSource> dataSources = SqlImplUtil.getDataSources(SqlImplUtil.getTopLevelSqlFile(refElement.getContainingFile()));

    // A case-insensitive camel-hump matcher over the user's prefix, used by the processor to
    // filter raw candidate names.
    CamelHumpMatcher adjustedMatcher = new CamelHumpMatcher(prefixMatcher.getPrefix(), false);
    boolean missingFrom = hasMissingFrom(refElement);
    SqlExpression qualifier = reference.getQualifier();
    // Postgres only: for a qualified reference that may be a function-style column, routines are
    // restricted to those whose single argument accepts the qualifier's type; otherwise the type
    // is UNKNOWN and unused.
    boolean filterPgRoutines = qualifier != null && dialect.getFamilyId().isPostgres() && SqlImplUtil.canResolveToPgFunctionColumn(refElement);
    SqlType qualifierType = filterPgRoutines ? qualifier.getSqlType() : SqlType.UNKNOWN;

    Set<ObjectKind> expectedTypesStrict = reference.getExpectedTargetTypesStrict(dialect);
    boolean addColumns = shouldAddMissingColumns(reference);
    SqlScopeProcessor processor = new SqlCompletionScopeProcessor(
      dialect, dataSources, refElement, addColumns, adjustedMatcher, resultSet, missingFrom, filterPgRoutines, qualifierType, project, expectedTypesStrict);

    // Resolve variants are processed only when expected target types could be set up; keywords are
    // added regardless.
    if (reference.initExpectedTargetTypes(processor)) {
      reference.processResolveVariants(processor);
    }

    // complete keywords
    dialect.processReservedEntitiesWithType(null, refElement, false, processor);

    // Fallback for a qualified column reference whose qualifier does not resolve, such as "x.col"
    // with no FROM. The expected kind is reset to the reference's target kind before the
    // unqualified walk, because the first pass left other expected types behind.
    if (processor.isResultEmpty() && addColumns) {
      SqlExpression qualifierExpression = reference.getQualifierExpression();
      if (qualifierExpression instanceof SqlReferenceExpression && ((SqlReferenceExpression)qualifierExpression).resolve() == null) {
        Set<ObjectKind> expectedTypes = Collections.singleton(reference.getReferenceElementType().getTargetKind());
        processor.handleEvent(SqlScopeProcessor.EXPECTED_TYPE, expectedTypes); // restore expected type context
        reference.processUnqualifiedResolveVariants(processor, ResolveState.initial());
      }
    }
  }

  /**
   * A forced TRUE always preserves case; FALSE behaves like null. Otherwise case is preserved only
   * when the file's casing provider reports EXACT for this target.
   */
  private static boolean shouldPreserveCase(@NotNull DasObject target, @NotNull PsiElement element, @Nullable Boolean forcedCaseSens) {
    if (forcedCaseSens == Boolean.TRUE) return true;
    PsiFile containingFile = element.getContainingFile();
    if (containingFile instanceof CasingProvider) {
      Casing casing = ((CasingProvider)containingFile).getCasing(target.getKind(), target);
      if (Casing.EXACT.equals(casing)) return true;
    }
    return false;
  }

  /**
   * True when the nearest enclosing query that has a SELECT clause lacks a table expression or a
   * FROM clause; false when there is no such query.
   */
  private static boolean hasMissingFrom(SqlElement refElement) {
    boolean missingFrom = false;
    SqlQueryExpression closestSelect = SyntaxTraverser.psiApi().parents(refElement)
      .filter(SqlQueryExpression.class)
      .filter(q -> q.getSelectClause() != null)
      .first();

    if (closestSelect != null) {
      SqlTableExpression tableExpression = closestSelect.getTableExpression();
      missingFrom = tableExpression == null || tableExpression.getFromClause() == null;
    }
    return missingFrom;
  }

  /**
   * True only for a column reference inside the SELECT clause of its nearest query whose FROM is
   * absent or empty. Example: "SELECT na|" with no FROM, where columns of all tables are then
   * offered.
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
   * Explicit completion is always allowed. Auto-popup is blocked when the character before the
   * caret belongs to an integer or float token; offset-1 is bounds-checked against the file
   * length.
   */
  public static boolean isCompletionAllowed(@NotNull CompletionParameters parameters) {
    if (!parameters.isAutoPopup()) return true;
    int offset = parameters.getOffset() - 1;
    PsiFile file = parameters.getOriginalFile();
    PsiElement element = offset >= 0 && offset < file.getTextLength() ? file.findElementAt(offset) : null;
    return element == null || !NUMERIC_LITERAL.accepts(element);
  }

  /**
   * Adds similarity times SIMILARITY_FACTOR to the current priority, which is 0 for unprioritized
   * items. Example: priority 5 with similarity 2 becomes 25. Zero similarity returns the same
   * element.
   */
  @NotNull
  public static LookupElement adjustBySimilarity(@NotNull LookupElement element, int similarity) {
    if (similarity == 0) return element;

    int factorizedSimilarity = similarity * SqlLookupPriority.SIMILARITY_FACTOR;
    double priority = element instanceof PrioritizedLookupElement ? ((PrioritizedLookupElement)element).getPriority() : 0;
    return PrioritizedLookupElement.withPriority(element, priority + factorizedSimilarity);
  }

  /**
   * Builds the item for a named element. The lookup object is a SqlQualifiedResolveResult that
   * carries forcedContext, which createQualifierHandler later reads to pick the intended target.
   * Returns false when the cased name is empty.
   */
  public static boolean forPsiNamedElement(@NotNull PsiNamedElement o,
                                           @Nullable PsiElement forcedContext,
                                           @NotNull Consumer<LookupElement> resultSet,
                                           boolean addDot,
                                           double forcePriority,
                                           @NotNull DatabaseDialect databaseDialect,
                                           @Nullable PsiElement element,
                                           @NotNull Collection<SqlType> expectedSqlTypes) {
    String name = calcName(o, SqlCompletionUtil::getIdentifierCase);
    if (StringUtil.isEmpty(name)) return false;

    Icon icon;
    if (o instanceof PsiPresentableMetaData) {
      icon = ((PsiPresentableMetaData)o).getIcon();
    }
    else {
      icon = o.getIcon(0);
    }

    LookupElementBuilder lookup = LookupElementBuilder
      .create(new SqlQualifiedResolveResult(forcedContext, o), name)
      .withTypeText(typeText(o))
      .withInsertHandler(handler(o, databaseDialect, addDot))
      .withIcon(icon);

    // A prefixed name is displayed with its prefix and quoted name, while the lookup string stays
    // the cased rough name.
    String prefix = getPrefix(o);
    if (prefix != null) {
      lookup = lookup.withPresentableText(prefix + databaseDialect.quoteIdentifier(o.getName(), false, false));
    }

    // Names containing spaces get extra lookup strings with underscores. For example, "My Tab" can
    // be found by typing "my_tab" or "My_Tab".
    if (name.contains(" ")) {
      lookup = lookup
        .withLookupString(name.toLowerCase(Locale.ENGLISH).replaceAll(" ", "_"))
        .withLookupString(name.replaceAll(" ", "_"));
    }

    // Without a forced context, the element's own parent is the context. The tail text shows that
    // context's qualified name, except for data sources.
    DasObject context = forcedContext == null && o instanceof DasObject ?
                        ((DasObject)o).getDasParent() : ObjectUtils.tryCast(forcedContext, DasObject.class);
    if (context != null) {
      String qname = context instanceof DbDataSource ? null : QNameUtil.getQualifiedName(context);
      if (StringUtil.isNotEmpty(qname)) {
        lookup = lookup.withTailText(" (" + qname + ")", true);
      }
    }

    // Base priority is TYPE_MATCH (150), DB_ELEMENT (5) or SOURCE_ELEMENT (10). The loop adds 0.1
    // for each step of the parent chain, starting with o itself, so deeper objects rank slightly
    // higher. forcePriority acts only as a floor.
    double priority = isTypeMatch(o, expectedSqlTypes) ? SqlLookupPriority.TYPE_MATCH :
                      o instanceof DbElement ? SqlLookupPriority.DB_ELEMENT : SqlLookupPriority.SOURCE_ELEMENT;
    for (DasObject cur = ObjectUtils.tryCast(o, DasObject.class); cur != null; cur = cur.getDasParent()) priority += .1;

    if (canResolveConflict(element)) {
      lookup = lookup.withInsertHandler(createQualifierHandler(((DatabaseDialectEx)databaseDialect), lookup.getInsertHandler()));
    }

    resultSet.consume(PrioritizedLookupElement.withPriority(lookup, Math.max(forcePriority, priority)));
    return true;
  }

  /**
   * Primary and foreign key columns never count as a type match. Otherwise the element's own
   * SqlType must be assignable to at least one expected type, and an empty expectation gives
   * false.
   */
  private static boolean isTypeMatch(@NotNull PsiNamedElement o, @NotNull Collection<SqlType> expectedSqlTypes) {
    if (o instanceof DasColumn && (DasUtil.isPrimary(((DasColumn)o)) || DasUtil.isForeign(((DasColumn)o)))) return false;
    SqlType ownType = o instanceof DasTypedObject ? SqlImplUtil.getSqlType(((DasTypedObject)o), SqlImplUtil.getSqlDialectSafe(o), o) : null;
    return ownType != null && expectedSqlTypes.size() != 0 && expectedSqlTypes.stream().anyMatch(t -> SqlFunctionsUtil.isAssignable(t, ownType));
  }

  /**
   * Returns null for an empty rough name. Otherwise it applies identifier or alias case for plain
   * names and quoted-identifier case for quoted ones.
   */
  @Nullable
  public static String calcName(@NotNull PsiNamedElement o, @NotNull Function<Project, Case> plainCaseGetter) {
    String roughName = roughName(o);
    return StringUtil.isEmpty(roughName) ? null : getMode(o.getProject(), o, plainCaseGetter).apply(roughName);
  }

  /**
   * Prefixed names get the prefix handler. Plain names need no quoting, so they get the dot
   * handler or none. Other names get a quoting handler, followed by a dot when addDot is set.
   */
  @Nullable
  public static InsertHandler<LookupElement> handler(PsiNamedElement t, DatabaseDialect databaseDialect, boolean addDot) {
    SqlPrefixedElement prefixed = getPrefixed(t);
    String prefix = prefixed == null ? null : prefixed.getNamePrefix();
    if (prefix != null) return createPrefixHandler(t.getName(), prefix, databaseDialect);
    return hasPlainIdentifier(t) ? (addDot ? DOT_INSERT_HANDLER : null) : (addDot ? QUOT_DOT_INSERT_HANDLER : QUOT_INSERT_HANDLER);
  }

  @NotNull
  public static Case getMode(@NotNull Project project,
                             @NotNull PsiNamedElement o,
                             @NotNull Function<Project, Case> plainCaseGetter) {
    // The chosen Case is applied to the rough name by calcName.
    return hasPlainIdentifier(o) ? plainCaseGetter.fun(project) : getQuotedIdentifierCase(project);
  }

  /**
   * For SQL-source objects, this reads the quoted flag. For other model objects, the name is
   * quoted with the element's dialect, or the generic one, and counts as plain if the result is
   * not a quoted identifier. Elements of any other type count as not plain.
   */
  public static boolean hasPlainIdentifier(PsiElement t) {
    if (t instanceof DasObject) {
      DasObject obj = ((DasObject)t);
      boolean isSql = DbSqlUtil.isSqlObject(obj);
      if (isSql) return !DbSqlUtil.isQuoted(obj);
      DatabaseDialectEx dialect = t instanceof DbElement ? DbImplUtil.getDatabaseDialect(((DbElement)t)) : GenericDialect.INSTANCE;
      String id = dialect.quoteIdentifier(obj.getName(), false, false);
      return !dialect.isQuotedIdentifier(id);
    }
    else if (t instanceof SqlNameElement) {
      return !DbSqlUtil.isQuoted(((SqlNameElement)t));
    }
    return false;
  }

  /**
   * A FakeDefinition with an original name uses that name unchanged; otherwise the result is
   * prefix plus name, or the bare name.
   */
  @Nullable
  public static String roughName(@NotNull PsiNamedElement o) {
    if (o instanceof SqlFileImpl.FakeDefinition) {
      String origin = ((SqlFileImpl.FakeDefinition)o).getOriginalName();
      if (origin != null) return origin;
    }

    String prefix = getPrefix(o);
    return prefix == null ? o.getName() : (prefix + o.getName());
  }

  /**
   * Right-hand type text: the JDBC type name for typed objects, the type name for fake
   * definitions, the data source name for database elements, and otherwise the file's UI name, or
   * the element's name when it has no file.
   */
  @Nullable
  public static String typeText(@NotNull PsiNamedElement t) {
    if (t instanceof DasTypedObject) {
      return JdbcUtil.getJdbcTypeName(((DasTypedObject)t).getDataType());
    }
    else if (t instanceof SqlFileImpl.FakeDefinition) {
      return  ((SqlFileImpl.FakeDefinition)t).getTypeName();
    }
    else if (t instanceof DbElement) {
      return  ((DbElement)t).getDataSource().getName();
    }
    else {
      VirtualFile file = PsiUtilCore.getVirtualFile(t);
      return file == null ? t.getName() : VfsPresentationUtil.getPresentableNameForUI(t.getProject(), file);
    }
  }

  /**
   * Looks at the name identifier of identifier owners, and at the element itself otherwise; null
   * unless that is a SqlPrefixedElement.
   */
  @Nullable
  public static SqlPrefixedElement getPrefixed(@NotNull PsiNamedElement o) {
    return ObjectUtils.tryCast(o instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)o).getNameIdentifier() : o, SqlPrefixedElement.class);
  }

  @Nullable
  public static String getPrefix(@NotNull PsiNamedElement o) {
    SqlPrefixedElement prefixed = getPrefixed(o);
    return prefixed == null ? null : prefixed.getNamePrefix();
  }

  /**
   * Routines rank at FUNCTION priority (0), the lowest value; always returns true.
   */
  public static boolean forProcedureInfo(@NotNull PsiNamedElement o,
                                         @NotNull Consumer<LookupElement> resultSet,
                                         @NotNull DatabaseDialectEx databaseDialect,
                                         @Nullable PsiElement context) {
    LookupElement procedureLookup = PrioritizedLookupElement.withPriority(createLookupItem(o.getProject(), ((DasRoutine)o), databaseDialect, context), SqlLookupPriority.FUNCTION);
    resultSet.consume(procedureLookup);
    return true;
  }

  @NotNull
  public static Case getIdentifierCase(@NotNull Project project) {
    SqlCodeStyleSettings settings = settings(project);
    // Falls back to case mode 2 when the project has no SQL code style settings.
    return SqlCodeStyleSettings.getCaseMode(settings == null ? 2 : settings.IDENTIFIER_CASE);
  }

  @NotNull
  public static Case getAliasCase(@NotNull Project project) {
    SqlCodeStyleSettings settings = settings(project);
    // ALIAS_CASE value 4 defers to IDENTIFIER_CASE; the other values are used directly.
    Case caseMode = SqlCodeStyleSettings.getCaseMode(settings == null ? 2 : (settings.ALIAS_CASE == 4
                                                                             ? settings.IDENTIFIER_CASE
                                                                             : settings.ALIAS_CASE));

    return caseMode;
  }

  @NotNull
  public static Case getQuotedIdentifierCase(@NotNull Project project) {
    SqlCodeStyleSettings settings = settings(project);
    return SqlCodeStyleSettings.getCaseMode(settings == null ? 2 : settings.QUOTED_IDENTIFIER_CASE);
  }

  @Nullable
  public static SqlCodeStyleSettings settings(@NotNull Project project) {
    // May be null, which the case getters above handle.
    return CodeStyleSettingsManager.getSettings(project).getCustomSettings(SqlCodeStyleSettings.class);
  }

  /**
   * Bold item for reserved entities. The name is kept as written when forcedCaseSens is set, and
   * otherwise follows the identifier casing setting.
   */
  @NotNull
  public static LookupElement createEntityLookupItem(@NotNull Project project,
                                                     @NotNull String entityName,
                                                     @NotNull SqlType type,
                                                     @NotNull ObjectKind kind,
                                                     boolean forcedCaseSens) {
    LookupElementBuilder builder = LookupElementBuilder
      .create(forcedCaseSens ? entityName : getIdentifierCase(project).apply(entityName))
      .bold()
      .withTypeText(getTypeText(type, kind))
      .withIcon(DbPresentation.getIcon(kind));
    return builder;
  }

  /**
   * Table types show no type text. REFERENCE types show the lower-cased kind name, and others show
   * the type's display name.
   */
  @Nullable
  private static String getTypeText(@NotNull SqlType type, @NotNull ObjectKind kind) {
    return type instanceof SqlTableType
           ? null
           : type != SqlLanguageDialectEx.REFERENCE
             ? type.getDisplayName()
             : StringUtil.toLowerCase(kind.name());
  }

  /**
   * Each alias becomes an extra lookup string, so typing any of them finds the same item.
   */
  @NotNull
  public static LookupElementBuilder createLookupItem(@NotNull String str, boolean boldness, boolean caseSensitivity,
                                                      @Nullable InsertHandler<LookupElement> handler,
                                                      @NotNull String ... aliases
  ) {
    LookupElementBuilder element = LookupElementBuilder.create(str)
      .withBoldness(boldness)
      .withCaseSensitivity(caseSensitivity)
      .withInsertHandler(handler);

    for (String alias : aliases) {
      element = element.withLookupString(alias);
    }

    return element;
  }

  /**
   * True when the element sits in a reference list that forms a USING clause directly under a join
   * expression.
   */
  public static boolean isJoinUsingColumn(@Nullable PsiElement element) {
    SqlReferenceList usingList = PsiTreeUtil.getParentOfType(element, SqlReferenceList.class);
    return usingList != null &&
           usingList.getParent() instanceof SqlUsingClause &&
           usingList.getParent().getParent() instanceof SqlJoinExpression;
  }

  /**
   * Non-strict ancestor check, so the DROP target itself counts, not only elements inside it.
   */
  public static boolean isDropTarget(@Nullable PsiElement element) {
    SqlDropStatement drop = PsiTreeUtil.getParentOfType(element, SqlDropStatement.class);
    return drop != null && PsiTreeUtil.isContextAncestor(drop.getTargetExpression(), element, false);
  }

  private static boolean isAlterTarget(@Nullable PsiElement element) {
    SqlAlterStatement alter = PsiTreeUtil.getParentOfType(element, SqlAlterStatement.class);
    return alter != null && PsiTreeUtil.isContextAncestor(alter.getAlterTargetReference(), element, false);
  }

  public static boolean isModificationTarget(@Nullable PsiElement element) {
    return isDropTarget(element) || isAlterTarget(element);
  }

  /**
   * Builds the item for a stored routine. The DdlBuilder override writes identifiers plain, so
   * names are not quoted. The choice of insertion mode drives FunctionElementInsertHandler.
   * Microsoft-family dialects outside a SELECT clause use space-separated arguments. DROP/ALTER
   * targets without overload support insert the bare name. Postgres DROP/ALTER targets insert the
   * full parameter list so the overload is named.
   */
  public static LookupElement createLookupItem(@NotNull Project project,
                                               @NotNull DasRoutine def,
                                               @NotNull DatabaseDialectEx dialect,
                                               @Nullable PsiElement context) {
    Iterable<? extends DasArgument> parameters = DasUtil.getParameters(def);
    DdlBuilder builder = new DdlBuilder() {
      @Override
      @NotNull
      public DdlBuilder identifier(@NotNull String name) {
        return this.plain(name);
      }
    }.withDialect(dialect).applyCodeStyle(project);

    // The builder is reused: the name is read first, then clear() empties it before the parameter
    // and return-type texts are produced.
    builder.identifier(def.getName());
    String name = builder.getStatement();
    boolean isModificationTarget = isModificationTarget(context);
    boolean supportsOverloads = dialect.getFamilyId().isPostgres();

    boolean noParensCall = dialect.getFamilyId().isMicrosoft() && PsiTreeUtil.getParentOfType(context, SqlSelectClause.class) == null;
    boolean modificationNoOverloads = isModificationTarget && !supportsOverloads;
    boolean useSpaces = noParensCall || modificationNoOverloads;
    // Modification targets without overloads are treated as parameterless, so nothing follows the
    // name.
    boolean noParams = Iterables.isEmpty(parameters) || modificationNoOverloads;
    String parametersText = addParametersText(builder.clear(), parameters, useSpaces).getStatement();
    String returnTypeText = addReturnTypeText(builder.clear(), def.getReturnArgument()).getStatement();

    return LookupElementBuilder.create(def, name)
      .withIcon(DatabaseIcons.Function)
      .withPresentableText(name + parametersText)
      .withTypeText(returnTypeText)
      .withInsertHandler(new FunctionElementInsertHandler(dialect.getFamilyId(), useSpaces, noParams,
                                                          isModificationTarget && supportsOverloads ? parametersText : null));
  }

  /**
   * With no return argument, the builder is returned unchanged, which gives an empty type text
   * after clear().
   */
  @NotNull
  public static DdlBuilder addReturnTypeText(@NotNull DdlBuilder builder, @Nullable DasArgument returnArgument) {
    return returnArgument == null ? builder : builder.type(returnArgument);
  }

  /**
   * Example: parameters a and b give "(a <type>, b <type>)", or " a <type>, b <type>" in space
   * mode. An empty list gives "()" or a single space. Unnamed parameters, identical to
   * DasUtil.NO_NAME, are written as type only.
   */
  @NotNull
  public static DdlBuilder addParametersText(@NotNull DdlBuilder builder, @NotNull Iterable<? extends DasArgument> parameters, boolean useSpaces) {
    builder.symbol(useSpaces ? " " : "(");
    boolean first = true;
    for (DasArgument p : parameters) {
      if (first) first = false;
      else builder.symbol(",").space();
      String name = p.getName();
      if (name != DasUtil.NO_NAME) builder.identifier(name).symbol(" ");
      builder.type(p);
    }
    builder.symbol(useSpaces ? "" : ")");
    return builder;
  }

  /**
   * Matching is case-insensitive. The renderer draws the parameter block and return type on
   * demand. A handler that adds parentheses is attached only when the dialect requires a call with
   * parentheses, and it inserts empty ones for zero-parameter prototypes.
   */
  public static LookupElement createLookupItem(@NotNull SqlFunctionDefinition.Prototype prototype, @NotNull SqlLanguageDialect dialect) {
    LookupElementBuilder element = LookupElementBuilder.create(prototype, prototype.getFunction().getName())
      .withCaseSensitivity(false)
      .withRenderer(new LookupElementRenderer<LookupElement>() {
        public void renderElement(@NotNull LookupElement element, @NotNull LookupElementPresentation presentation) {
          presentation.setIcon(DatabaseIcons.Function);
          presentation.setItemText(element.getLookupString());
          String params = new SqlFunctionDefinition.ParameterBlock(-1, prototype.getBlockType(), prototype.getParams(), false).toString();
          presentation.appendTailText(params, true);
          presentation.setTypeText(prototype.getReturnType().getDisplayName());
        }
      });

    if (!((SqlLanguageDialectEx)dialect).canBeCalledWithoutParens(prototype)) {
      element = element.withInsertHandler(new FunctionElementInsertHandler(((SqlLanguageDialectEx)dialect).getFamilyId(), false, prototype.getParams().length == 0, null));
    }

    return element;
  }

  @NotNull
  public static LookupElement createKeywordLookupElement(@NotNull Case keywordCase,
                                                         @NotNull String str,
                                                         @Nullable InsertHandler<LookupElement> handler,
                                                         double correction,
                                                         @NotNull String... aliases) {
    // Only a fixed UPPER or LOWER keyword case makes matching case-sensitive. The correction
    // shifts the item around the KEYWORD base of 5.
    boolean caseSensitive = keywordCase == Case.UPPER || keywordCase == Case.LOWER;
    LookupElement element = PrioritizedLookupElement.withPriority(
      createLookupItem(keywordCase.apply(str), true, caseSensitive, handler, aliases),
      SqlLookupPriority.KEYWORD + correction);

    return element;
  }

  /**
   * Priority bases for lookup items, where larger values rank higher. Some tiers share a value,
   * such as DB_ELEMENT and KEYWORD at 5. SIMILARITY_FACTOR scales adjustBySimilarity.
   */
  public static class SqlLookupPriority {
    public static final int FUNCTION = 0;
    public static final int BUILTIN_FUNCTION = 1;
    public static final int DB_ELEMENT = 5;
    public static final int KEYWORD = 5;
    public static final int SOURCE_ELEMENT = 10;
    public static final int AS_ALIAS = 10;
    public static final int FK_TABLE = 90;
    public static final int FK_CONDITION = 91;
    public static final int ALIAS = 100;
    public static final int TYPE_MATCH = 150;
    private static final int SIMILARITY_FACTOR = 10;
  }

  /**
   * Scope processor that receives each resolve candidate through executeTarget. It drops
   * candidates that fail the prefix or type checks and turns the rest into lookup items.
   */
  private static class SqlCompletionScopeProcessor extends SqlScopeProcessor {
    @Nullable private final SqlElement myRefElement;
    private final boolean myAddColumns;
    @NotNull private final CamelHumpMatcher myAdjustedMatcher;
    @NotNull private final Consumer<LookupElement> myResultSet;
    private final boolean myMissingFrom;
    private final boolean myFilterPgRoutines;
    @NotNull private final SqlType myQualifierType;
    @NotNull private final Project myProject;
    @NotNull private final Set<ObjectKind> myExpectedTypesStrict;
    /**
     * Starts true and is reported by isResultEmpty, which drives the missing-FROM fallback.
     */
    boolean myEmpty;
    /**
     * Set once an IGNORE_TYPE event excludes tables; with a missing FROM, this lets out-of-type
     * candidates through at priority 0.
     */
    boolean myTablesBlocked;
    /**
     * Expected argument types at the completion place are computed at most once, through a smart
     * pointer; with no place, the list is always empty.
     */
    @NotNull private final NotNullLazyValue<Collection<SqlType>> myExpectedSqlTypes;

    public SqlCompletionScopeProcessor(@NotNull SqlLanguageDialectEx dialect,
                                       @NotNull List<DbDataSource> dataSources,
                                       @Nullable SqlElement refElement,
                                       boolean addColumns,
                                       @NotNull CamelHumpMatcher adjustedMatcher,
                                       @NotNull Consumer<LookupElement> resultSet,
                                       boolean missingFrom,
                                       boolean filterPgRoutines,
                                       @NotNull SqlType qualifierType,
                                       @NotNull Project project,
                                       @NotNull Set<ObjectKind> expectedTypesStrict) {
      super(null, dialect, dataSources, refElement);
      myRefElement = refElement;
      myAddColumns = addColumns;
      myAdjustedMatcher = adjustedMatcher;
      myResultSet = resultSet;
      myMissingFrom = missingFrom;
      myFilterPgRoutines = filterPgRoutines;
      myQualifierType = qualifierType;
      myProject = project;
      myExpectedTypesStrict = expectedTypesStrict;
      myEmpty = true;
      myExpectedSqlTypes = place == null
                           ? NotNullLazyValue.<Collection<SqlType>>createConstantValue(ContainerUtil.emptyList())
                           : new NotNullLazyValue<Collection<SqlType>>() {
                             SmartPsiElementPointer myPointer = SmartPointerManager.createPointer(place);
                             @Override
                             @NotNull
                             protected Collection<SqlType> compute() {
                               return SqlFunctionsUtil.evaluateExpectedTypesForArgument(myPointer.getElement());
                             }
                           };
    }

    @Override
    public boolean isResultEmpty() {
      return myEmpty;
    }

    @Override
    public void handleEvent(@NotNull PsiScopeProcessor.Event event, Object associated) {
      // Table blocking is recorded before the base class applies the event.
      if (event == IGNORE_TYPE && ((Set<ObjectKind>)associated).contains(ObjectKind.TABLE)) {
        myTablesBlocked = true;
      }
      super.handleEvent(event, associated);
    }

    @Override
    public boolean executeTarget(@Nullable DasObject target, @NotNull PsiElement element, @Nullable SqlType sqlType, @Nullable Boolean forcedCaseSens, @NotNull ResolveState state) {
      // Empty fake namespaces are skipped silently.
      if (SqlFileImpl.isEmptyFakeNamespace(target)) return true;

      // With a missing FROM, every table's matching columns are offered directly, even if the
      // table itself fails the later checks.
      if (myAddColumns && target instanceof DasTable) {
        for (DasColumn column : DasUtil.getColumns(target)) {
          if (!myAdjustedMatcher.prefixMatches(column.getName())) continue;
          myEmpty = !SqlCompletionUtil.addLookupElement(dialect, column, null, myResultSet, false, 0, null, myExpectedSqlTypes.getValue()) && myEmpty;
        }
      }

      // The prefix filter uses the target's name, or for a reference element its prefix plus name.
      // Any other element without a target is skipped.
      if (target != null) {
        if (!myAdjustedMatcher.prefixMatches(target.getName())) return true;
      }
      else if (element instanceof SqlReferenceExpression) {
        SqlIdentifier identifier = ((SqlReferenceExpression)element).getIdentifier();
        String prefix = identifier == null ? null : identifier.getNamePrefix();
        String name = prefix == null ? ((SqlReferenceExpression)element).getName() : prefix + ((SqlReferenceExpression)element).getName();
        if (!myAdjustedMatcher.prefixMatches(name)) return true;
      }
      else {
        return true;
      }

      boolean weightDown = false;
      // A candidate of an unexpected type is dropped, unless FROM is missing, tables are blocked,
      // and it fits the initial expected types with nothing ignored. Then it is kept at priority
      // 0.
      if (!checkType(ObjectUtils.notNull(target, element), sqlType)) {
        if (myMissingFrom && myTablesBlocked && checkType(ObjectUtils.notNull(target, element), sqlType, getInitialExpectedTypes(), Collections.emptySet(), false)) {
          weightDown = true;
        }
        else {
          return true;
        }
      }

      // Postgres function-column filter: the DbElement delegate is unwrapped, and a routine is
      // kept only if it has exactly one accepted argument that the qualifier's type can be
      // assigned to.
      if (myFilterPgRoutines && target instanceof DasRoutine) {
        if (target instanceof DbElement) target = ObjectUtils.tryCast(((DbElement)target).getDelegate(), DasRoutine.class);
        DasArgument arg = SqlFunctionsUtil.getAcceptedArguments(target).single();
        if (arg == null || !SqlFunctionsUtil.isAssignable(arg, myQualifierType, dialect)) return true;
      }

      // Down-weighted items are re-wrapped with priority 0 before reaching the result set.
      Consumer<LookupElement> consumer = weightDown ? (e) -> myResultSet.consume(PrioritizedLookupElement.withPriority(e, 0)) : myResultSet;
      // Reserved entities with a known type become bold entity items, cased as shouldPreserveCase
      // decides.
      if (target instanceof ReservedEntity && sqlType != null) {
        consumer.consume(createEntityLookupItem(myProject, target.getName(), sqlType, target.getKind(), shouldPreserveCase(target, element, forcedCaseSens)));
        myEmpty = false;
      }
      else {
        // A DbElement's delegate is passed on when it is a PsiElement, so addLookupElement
        // dispatches on the underlying object.
        Object delegate = target instanceof DbElement ? ((DbElement)target).getDelegate() : null;
        // A candidate outside the strict expected kinds is treated as a container, such as a
        // schema where a table is wanted, and gets a trailing dot.
        boolean addDot = !checkType(element, sqlType, myExpectedTypesStrict, getIgnoredTypes(), true);
        myEmpty = !SqlCompletionUtil.addLookupElement(
          dialect, delegate instanceof PsiElement ? delegate : element, SqlImplUtil.getQualifier(state), consumer, addDot, 0,
          myRefElement, myExpectedSqlTypes.getValue()
        ) && myEmpty;
      }

      return true;
    }
  }

  /**
   * Inserts a routine name with its call syntax. Non-plain names are quoted first. Postgres
   * function-column positions get the name only. Otherwise getInsertHandler picks a space,
   * parentheses, or a fixed parameter list.
   */
  private static class FunctionElementInsertHandler implements InsertHandler<LookupElement> {
    private final DatabaseFamilyId myFamilyId;
    private final boolean myUseSpaces;
    private final boolean myNoParams;
    /**
     * Non-null only for Postgres DROP/ALTER targets; it holds the rendered parameter list to
     * insert.
     */
    @Nullable private final String myParameterList;

    FunctionElementInsertHandler(@NotNull DatabaseFamilyId familyId, boolean useSpaces, boolean noParams, @Nullable String parameterList) {
      myFamilyId = familyId;
      myUseSpaces = useSpaces;
      myNoParams = noParams;
      myParameterList = parameterList;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      if (!hasPlainIdentifier(item.getPsiElement())) {
        QUOT_INSERT_HANDLER.handleInsert(context, item);
      }

      // When the reference at the start offset may resolve to a Postgres function-style column,
      // the name alone is inserted, with no parentheses.
      if (isInsertingInPgFunctionColumn(context, myFamilyId)) return;

      getInsertHandler(myUseSpaces, myNoParams, myParameterList).handleInsert(context, item);
    }

    /**
     * Space mode adds a space when there are parameters and nothing otherwise. Parameterless calls
     * get "()". A preset list is inserted verbatim. All other calls get parentheses with the caret
     * inside.
     */
    @NotNull
    private static InsertHandler<LookupElement> getInsertHandler(boolean useSpaces, boolean noParams, @Nullable String parameterList) {
      if (useSpaces) {
        InsertHandler handler = noParams ? DUMMY_HANDLER : AddSpaceInsertHandler.INSTANCE;
        return handler;
      }
      else if (noParams) {
        ParenthesesInsertHandler handler = ParenthesesInsertHandler.NO_PARAMETERS;
        return handler;
      }
      else if (parameterList != null) {
        // Inserts the parameter list at the caret and moves the caret past it.
        InsertHandler insertHandler = new InsertHandler<LookupElement>() {
          @Override
          public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
            Editor editor = context.getEditor();
            CaretModel caretModel = editor.getCaretModel();

            int offset = caretModel.getOffset();
            editor.getDocument().insertString(offset, parameterList);
            caretModel.moveToOffset(offset + parameterList.length());
          }
        };
        return insertHandler;
      }
      else {
        ParenthesesInsertHandler handler = ParenthesesInsertHandler.WITH_PARAMETERS;
        return handler;
      }
    }

    private static boolean isInsertingInPgFunctionColumn(@NotNull InsertionContext context, @NotNull DatabaseFamilyId familyId) {
      if (familyId.isPostgres()) {
        PsiReference ref = context.getFile().findReferenceAt(context.getStartOffset());
        if (SqlImplUtil.canResolveToPgFunctionColumn(ref == null ? null : ref.getElement())) return true;
      }
      return false;
    }
  }

  /**
   * Base is AddSpaceInsertHandler, built with the given ignore characters and auto-popup flag.
   */
  public static class TemplateSafeInsertHandler extends AddSpaceInsertHandler {
    public TemplateSafeInsertHandler(String ignoreOnChars, boolean triggerAutoPopup) {
      super(ignoreOnChars, triggerAutoPopup);
    }

    /**
     * Returns false only when a live template is active and the caret sits at the end of its
     * current variable's range; otherwise it returns true.
     */
    protected boolean shouldOverwriteExistingSpace(Editor editor) {
      TemplateState state = TemplateManagerImpl.getTemplateState(editor);
      TextRange range = state == null ? null : state.getCurrentVariableRange();
      int offset = editor.getCaretModel().getOffset();
      return range == null || offset != range.getEndOffset();
    }
  }

  /**
   * Resolve result that also remembers the names along the qualifier's parent chain. It is null
   * when there is no qualifier, and empty when the qualifier is not a model object.
   */
  private static class SqlQualifiedResolveResult extends PsiElementResolveResult {
    private final List<String> myQualification;

    public SqlQualifiedResolveResult(@Nullable PsiElement qualifier, @NotNull PsiElement element) {
      super(element);
      DasObject object = ObjectUtils.tryCast(qualifier, DasObject.class);
      myQualification = qualifier == null ? null : object == null ? Collections.emptyList() : DasUtil.dasParents(object).transform(DasUtil.TO_NAME).toList();
    }

    @Nullable
    public List<String> getQualification() {
      return myQualification;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      // The qualification takes part in equality and hashing, so two items for the same element
      // under different qualifiers stay distinct.
      if (!super.equals(o)) return false;

      SqlQualifiedResolveResult result = (SqlQualifiedResolveResult)o;

      if (myQualification != null ? !myQualification.equals(result.myQualification) : result.myQualification != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (myQualification != null ? myQualification.hashCode() : 0);
      return result;
    }
  }

}
