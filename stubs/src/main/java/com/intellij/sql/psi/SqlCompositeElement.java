// Stand-in for the SQL PSI (product subsystem): a composite SQL node that visitors can visit.
package com.intellij.sql.psi;

public interface SqlCompositeElement extends SqlElement {
  void accept(SqlVisitor visitor);
}
