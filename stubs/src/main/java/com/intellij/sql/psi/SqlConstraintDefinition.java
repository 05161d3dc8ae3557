// Stand-in for the SQL PSI (product subsystem): a constraint (DEFAULT, NOT NULL, keys...) with its parameters.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlConstraintDefinition extends SqlElement {
  String EXPRESSION = "EXPRESSION";

  enum Type { DEFAULT, NOT_NULL, NULL, PRIMARY_KEY, UNIQUE, FOREIGN_KEY, CHECK }

  Type getConstraintType();

  PsiElement getConstraintParameter(String key);
}
