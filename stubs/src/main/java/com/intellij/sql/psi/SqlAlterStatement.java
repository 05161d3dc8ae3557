// Stand-in for the SQL PSI (product subsystem): an ALTER statement.
package com.intellij.sql.psi;

public interface SqlAlterStatement extends SqlStatement {
  SqlReferenceExpression getAlterTargetReference();
}
