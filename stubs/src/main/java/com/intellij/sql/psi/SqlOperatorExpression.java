// Stand-in for the SQL PSI (product subsystem): an expression built around an operator sign.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlOperatorExpression extends SqlExpression {
  PsiElement getOpSignElement();
}
