// Stand-in for the SQL PSI (product subsystem): a variable declared in SQL code.
package com.intellij.sql.psi;

public interface SqlVariableDefinition extends SqlElement {
  SqlExpression getInitializer();
}
