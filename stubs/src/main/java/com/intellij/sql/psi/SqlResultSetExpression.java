// Stand-in for the SQL PSI (product subsystem): an expression giving rows (a query or a table reference).
package com.intellij.sql.psi;

public interface SqlResultSetExpression extends SqlExpression {
}
