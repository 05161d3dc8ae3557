// Stand-in for the SQL PSI (product subsystem): a binary operator expression.
package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

public interface SqlBinaryExpression extends SqlExpression {
  SqlExpression getLOperand();

  SqlExpression getROperand();

  IElementType getOpSign();
}
