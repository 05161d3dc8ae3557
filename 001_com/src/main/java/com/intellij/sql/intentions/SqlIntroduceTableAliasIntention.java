package com.intellij.sql.intentions;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlResultSetExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Table alias intentions' common ground: the query an alias belongs to.
 */
public final class SqlIntroduceTableAliasIntention {
  private SqlIntroduceTableAliasIntention() {
  }

  /** The outermost query around the element, where its aliases may be used. */
  @Nullable
  public static SqlResultSetExpression getTopExpression(@NotNull PsiElement element) {
    return PsiTreeUtil.getTopmostParentOfType(element, SqlResultSetExpression.class);
  }
}
