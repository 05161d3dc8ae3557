// Stand-in for the SQL PSI (product subsystem): visits SQL nodes, one hook per node kind.
package com.intellij.sql.psi;

public class SqlVisitor {
  public void visitSqlElement(SqlElement element) {
  }

  public void visitSqlForeignKeyCascadeOption(SqlClause element) {
    visitSqlElement(element);
  }

  public void visitSqlForeignKeyReferencesClause(SqlClause element) {
    visitSqlElement(element);
  }
}
