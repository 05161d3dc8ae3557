// Stand-in for the SQL PSI (product subsystem): a string literal node.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlStringLiteralExpression;

public class SqlStringLiteralExpressionImpl extends SqlCompositeElementImpl implements SqlStringLiteralExpression {
  public SqlStringLiteralExpressionImpl(IElementType type) {
    super(type);
  }
}
