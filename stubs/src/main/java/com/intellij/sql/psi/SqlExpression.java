// Stand-in for the SQL PSI (product subsystem): an SQL expression.
package com.intellij.sql.psi;

public interface SqlExpression extends SqlTypedElement {
  /** The name the expression stands for; null for one that names nothing. */
  default String getName() {
    return null;
  }
}
