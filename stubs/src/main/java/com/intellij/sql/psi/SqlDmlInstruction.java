// Stand-in for the SQL PSI (product subsystem): an INSERT/UPDATE/DELETE instruction.
package com.intellij.sql.psi;

public interface SqlDmlInstruction extends SqlElement {
  SqlExpression getTargetExpression();
}
