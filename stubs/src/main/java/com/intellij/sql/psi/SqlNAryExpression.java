// Stand-in for the SQL PSI (product subsystem): an expression of operands joined by one operator.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlNAryExpression extends SqlExpression {
  SqlExpression getLOperand();

  PsiElement getOpSignElement();
}
