// Stand-in for the SQL PSI (product subsystem): one assignment of a SET clause.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlSetAssignment extends SqlElement {
  PsiElement getLValue();

  PsiElement getRValue();
}
