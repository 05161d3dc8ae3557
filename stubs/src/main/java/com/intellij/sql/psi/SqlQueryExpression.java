// Stand-in for the SQL PSI (product subsystem): a query.
package com.intellij.sql.psi;

public interface SqlQueryExpression extends SqlResultSetExpression {
  default SqlSelectClause getSelectClause() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlSelectClause.class);
  }

  default SqlTableExpression getTableExpression() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlTableExpression.class);
  }
}
