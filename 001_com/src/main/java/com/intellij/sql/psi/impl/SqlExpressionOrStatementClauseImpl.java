/*
 * Gives a clause that may hold either an expression or a statement access to whichever one it
 * contains.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionOrStatementClause;
import com.intellij.sql.psi.SqlStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlExpressionOrStatementClauseImpl extends SqlClauseImpl implements SqlExpressionOrStatementClause {
  public SqlExpressionOrStatementClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public @Nullable SqlElement getExpressionOrStatement() {
    // The search covers all descendants, not only direct children, and returns the first
    // expression or statement found, or null when there is neither.
    return PsiTreeUtil.findChildOfAnyType(this, SqlExpression.class, SqlStatement.class);
  }
}
