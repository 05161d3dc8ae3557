// Stand-in for the SQL PSI (product subsystem): a CREATE statement.
package com.intellij.sql.psi;

public interface SqlCreateStatement extends SqlStatement, SqlDefinition {
  @Override
  default SqlNameElement getNameElement() {
    return null;
  }
}
