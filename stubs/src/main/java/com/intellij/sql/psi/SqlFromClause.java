// Stand-in for the SQL PSI (product subsystem): a FROM clause.
package com.intellij.sql.psi;

public interface SqlFromClause extends SqlClause {
  /** The first expression among the clause's children. */
  default SqlExpression getFromExpression() {
    for (com.intellij.psi.PsiElement e = getFirstChild(); e != null; e = e.getNextSibling()) {
      if (e instanceof SqlExpression expression) return expression;
    }
    return null;
  }
}
