// Stand-in for the SQL PSI (product subsystem): an INSERT/UPDATE/DELETE instruction.
package com.intellij.sql.psi;

public interface SqlDmlInstruction extends SqlElement {
  SqlExpression getTargetExpression();

  /** The row type of the table the instruction changes; null when it is not known. */
  default SqlTableType getTargetType() {
    return null;
  }
}
