package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.sql.dialects.ReservedEntity;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlScopeProcessor;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scope processor that receives each resolve candidate through executeTarget. It drops candidates
 * that fail the prefix check (or, for PostgreSQL function columns, the qualifier's type) and turns
 * the rest into lookup items.
 */
public class SqlCompletionScopeProcessor extends SqlScopeProcessor {
  private final SqlLanguageDialectEx myDialect;
  @NotNull private final SqlElement myRefElement;
  private final boolean myAddColumns;
  @NotNull private final PrefixMatcher myAdjustedMatcher;
  @NotNull private final Consumer<LookupElement> myResultSet;
  private final boolean myFilterPgRoutines;
  @NotNull private final SqlType myQualifierType;
  @NotNull private final Set<ObjectKind> myExpectedTypesStrict;
  @Nullable private final BiConsumer<? super DasObject, PsiElement> myAcceptedElementConsumer;

  public SqlCompletionScopeProcessor(@NotNull SqlLanguageDialectEx dialect,
                                     @NotNull List<DbDataSource> dataSources,
                                     @NotNull SqlElement refElement,
                                     boolean addColumns,
                                     @NotNull PrefixMatcher adjustedMatcher,
                                     @NotNull Consumer<LookupElement> resultSet,
                                     boolean missingFrom,
                                     boolean filterPgRoutines,
                                     @NotNull SqlType qualifierType,
                                     @NotNull Set<ObjectKind> expectedTypesStrict,
                                     @NotNull CompletionParameters parameters,
                                     @Nullable BiConsumer<? super DasObject, PsiElement> acceptedElementConsumer) {
    super(null, expectedTypesStrict);
    myDialect = dialect;
    myRefElement = refElement;
    myAddColumns = addColumns;
    myAdjustedMatcher = adjustedMatcher;
    myResultSet = resultSet;
    myFilterPgRoutines = filterPgRoutines;
    myQualifierType = qualifierType;
    myExpectedTypesStrict = expectedTypesStrict;
    myAcceptedElementConsumer = acceptedElementConsumer;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    return executeTarget(element instanceof DasObject ? element : null, element, null, null, state);
  }

  @Override
  public boolean executeTarget(Object candidate, PsiElement element, SqlType sqlType, Boolean forcedCaseSens, ResolveState state) {
    DasObject target = ObjectUtils.tryCast(candidate, DasObject.class);
    // With a missing FROM, every table's matching columns are offered directly, even if the table
    // itself fails the later checks.
    if (myAddColumns && target instanceof DasTable) {
      for (DasColumn column : DasUtil.getColumns((DasTable)target)) {
        if (myAdjustedMatcher.prefixMatches(column.getName())) {
          SqlCompletionUtil.addLookupElement(myDialect, myDialect.getDbms(), column, null, myResultSet, false, 0, null);
        }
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

    // PostgreSQL function-column filter: the DbElement delegate is unwrapped, and a routine is kept
    // only if it has exactly one accepted argument that the qualifier's type can be assigned to.
    if (myFilterPgRoutines && target instanceof DasRoutine) {
      DasRoutine routine = target instanceof DbElement ? ObjectUtils.tryCast(((DbElement)target).getDelegate(), DasRoutine.class) : (DasRoutine)target;
      DasArgument arg = routine == null ? null : SqlFunctionsUtil.getAcceptedArguments(routine).single();
      if (arg == null || !SqlFunctionsUtil.isAssignable(arg, myQualifierType, myDialect)) return true;
    }

    boolean added;
    // Reserved entities with a known type become bold entity items.
    if (target instanceof ReservedEntity && sqlType != null) {
      myResultSet.consume(SqlCompletionUtil.createEntityLookupItem(myRefElement.getContainingFile(), target.getName(), sqlType, target.getKind(),
                                                                   shouldPreserveCase(target, element, forcedCaseSens)));
      added = true;
    }
    else {
      // A DbElement's delegate is passed on when it is a PsiElement, so addLookupElement dispatches
      // on the underlying object. A candidate outside the strict expected kinds is treated as a
      // container, such as a schema where a table is wanted, and gets a trailing dot.
      Object delegate = target instanceof DbElement ? ((DbElement)target).getDelegate() : null;
      boolean addDot = target != null && !myExpectedTypesStrict.isEmpty() && !myExpectedTypesStrict.contains(target.getKind());
      added = SqlCompletionUtil.addLookupElement(myDialect, myDialect.getDbms(), delegate instanceof PsiElement ? delegate : element, null,
                                                 myResultSet, addDot, 0, myRefElement);
    }
    if (added && target != null && myAcceptedElementConsumer != null) myAcceptedElementConsumer.accept(target, element);
    return true;
  }

  /** A forced case, or a file whose casing keeps names exactly as written, keeps the name's case. */
  private static boolean shouldPreserveCase(@NotNull DasObject target, @Nullable PsiElement element, @Nullable Boolean forcedCaseSens) {
    if (forcedCaseSens == Boolean.TRUE) return true;
    PsiFile containingFile = element == null ? null : element.getContainingFile();
    return containingFile instanceof CasingProvider && Casing.EXACT.equals(((CasingProvider)containingFile).getCasing(target.getKind(), target));
  }
}
