// Stand-in for the SQL PSI (product subsystem): a call of a function or procedure.
package com.intellij.sql.psi;

public interface SqlFunctionCallExpression extends SqlExpression {
}
