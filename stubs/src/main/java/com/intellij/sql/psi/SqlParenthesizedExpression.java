// Stand-in for the SQL PSI (product subsystem): an expression in parentheses.
package com.intellij.sql.psi;

public interface SqlParenthesizedExpression extends SqlResultSetExpression {
}
