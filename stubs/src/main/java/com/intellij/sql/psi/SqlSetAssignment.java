// Stand-in for the SQL PSI (product subsystem): one assignment of a SET clause.
package com.intellij.sql.psi;

public interface SqlSetAssignment extends SqlElement {
  SqlExpression getLValue();

  SqlExpression getRValue();
}
