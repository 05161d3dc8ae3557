// Stand-in for the SQL PSI (product subsystem): a JOIN expression.
package com.intellij.sql.psi;

public interface SqlJoinExpression extends SqlExpression {
}
