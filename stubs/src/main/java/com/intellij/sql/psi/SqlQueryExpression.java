// Stand-in for the SQL PSI (product subsystem): a query.
package com.intellij.sql.psi;

public interface SqlQueryExpression extends SqlExpression {
}
