// Stand-in for the SQL PSI (product subsystem): a clause holding one expression.
package com.intellij.sql.psi;

public interface SqlExpressionClause extends SqlClause {
  SqlExpression getExpression();
}
