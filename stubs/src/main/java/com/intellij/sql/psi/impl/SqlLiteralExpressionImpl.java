// Stand-in for the SQL PSI (product subsystem): base of the literal nodes.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlLiteralExpression;

public class SqlLiteralExpressionImpl extends SqlCompositeElementImpl implements SqlLiteralExpression {
  public SqlLiteralExpressionImpl(IElementType type) {
    super(type);
  }
}
