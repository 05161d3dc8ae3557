// Stand-in for the SQL PSI (product subsystem): the FROM/WHERE/GROUP BY part of a query.
package com.intellij.sql.psi;

public interface SqlTableExpression extends SqlExpression {
  default SqlFromClause getFromClause() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlFromClause.class);
  }
}
