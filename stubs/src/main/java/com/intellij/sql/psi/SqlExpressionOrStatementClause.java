// Stand-in for the SQL PSI (product subsystem): a clause holding an expression or a statement.
package com.intellij.sql.psi;

public interface SqlExpressionOrStatementClause extends SqlClause {
  SqlElement getExpressionOrStatement();
}
