package com.intellij.sql;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlImplUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the value a place stands for in a VALUES row: the row around the place and the index of
 * the value at an offset.
 */
public final class SqlValuesParameterInfoHandler {
  private SqlValuesParameterInfoHandler() {
  }

  /** The row (expression list) the element stands in, or null. */
  @Nullable
  public static SqlExpressionList findExpressions(@Nullable PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, SqlExpressionList.class);
  }

  /** The index of the value at the offset: the number of the row's commas before it. */
  public static int getCurrentParameterIndex(@NotNull SqlExpressionList list, int offset) {
    int index = 0;
    for (PsiElement e = list.getFirstChild(); e != null && e.getTextRange().getStartOffset() < offset; e = e.getNextSibling()) {
      if (SqlImplUtil.getElementType(e) == SqlTokens.SQL_COMMA) index++;
    }
    return index;
  }
}
