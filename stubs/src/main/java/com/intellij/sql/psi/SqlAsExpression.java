// Stand-in for the SQL PSI (product subsystem): an expression with an alias (t AS a).
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlAsExpression extends SqlExpression, com.intellij.psi.PsiNamedElement {
  SqlExpression getExpression();

  PsiElement getNameElement();

  String getName();
}
