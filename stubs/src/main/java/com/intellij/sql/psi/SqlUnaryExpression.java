// Stand-in for the SQL PSI (product subsystem): an operator applied to one operand.
package com.intellij.sql.psi;

public interface SqlUnaryExpression extends SqlOperatorExpression {
}
