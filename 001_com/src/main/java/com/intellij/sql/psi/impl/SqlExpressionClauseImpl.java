/*
 * Gives a SQL clause node its expression: the first direct child that is a SQL expression, or null
 * if there is none.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionClause;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlExpressionClauseImpl extends SqlClauseImpl implements SqlExpressionClause {
  public SqlExpressionClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public @Nullable SqlExpression getExpression() {
    return findChildByClass(SqlExpression.class);
  }
}
