// Stand-in for the SQL PSI (product subsystem): an SQL expression.
package com.intellij.sql.psi;

public interface SqlExpression extends SqlTypedElement {
}
