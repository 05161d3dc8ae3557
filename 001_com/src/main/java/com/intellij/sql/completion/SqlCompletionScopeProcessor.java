package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlScopeProcessor;
import com.intellij.util.Consumer;

import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the names visible at a reference and turns each one that fits the typed prefix and the
 * expected kinds into a completion item. Columns found while the query has no FROM are offered only
 * where columns may be added without a source.
 */
public class SqlCompletionScopeProcessor extends SqlScopeProcessor {
  private final SqlLanguageDialectEx myDialect;
  private final SqlElement myPlace;
  private final boolean myAddColumns;
  private final PrefixMatcher myMatcher;
  private final Consumer<LookupElement> myResult;
  private final boolean myMissingFrom;
  private final Set<ObjectKind> myExpectedKinds;
  private final BiConsumer<? super DasObject, PsiElement> myAcceptedElementConsumer;

  public SqlCompletionScopeProcessor(@NotNull SqlLanguageDialectEx dialect,
                                     @NotNull List<DbDataSource> dataSources,
                                     @NotNull SqlElement place,
                                     boolean addColumns,
                                     @NotNull PrefixMatcher matcher,
                                     @NotNull Consumer<LookupElement> result,
                                     boolean missingFrom,
                                     boolean filterPgRoutines,
                                     @NotNull SqlType qualifierType,
                                     @NotNull Set<ObjectKind> expectedKinds,
                                     @NotNull CompletionParameters parameters,
                                     @Nullable BiConsumer<? super DasObject, PsiElement> acceptedElementConsumer) {
    super(matcher.getPrefix(), expectedKinds);
    myDialect = dialect;
    myPlace = place;
    myAddColumns = addColumns;
    myMatcher = matcher;
    myResult = result;
    myMissingFrom = missingFrom;
    myExpectedKinds = expectedKinds;
    myAcceptedElementConsumer = acceptedElementConsumer;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    offer(element);
    return true;
  }

  @Override
  public boolean executeTarget(Object target, PsiElement place, SqlType type, Boolean quoted, ResolveState state) {
    offer(target);
    return true;
  }

  private void offer(Object target) {
    Object unwrapped = target instanceof SqlImplUtil.DasObjectPsiWrapper ? ((SqlImplUtil.DasObjectPsiWrapper)target).getDasObject() : target;
    DasObject object = unwrapped instanceof DasObject ? (DasObject)unwrapped : null;
    if (object != null && !myExpectedKinds.isEmpty() && !myExpectedKinds.contains(object.getKind())) return;
    if (object != null && object.getKind() == ObjectKind.COLUMN && myMissingFrom && !myAddColumns) return;
    String name = target instanceof PsiNamedElement ? ((PsiNamedElement)target).getName() : object != null ? object.getName() : null;
    if (name == null || !myMatcher.prefixMatches(name)) return;
    if (SqlCompletionUtil.addLookupElement(myDialect, myDialect.getDbms(), target, null, myResult, false, 0, myPlace) &&
        object != null && myAcceptedElementConsumer != null) {
      myAcceptedElementConsumer.accept(object, myPlace);
    }
  }
}
