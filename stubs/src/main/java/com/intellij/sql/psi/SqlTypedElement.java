// Stand-in for the SQL PSI (product subsystem): a node with an SQL type.
package com.intellij.sql.psi;

public interface SqlTypedElement extends SqlElement {
  default SqlType getSqlType() {
    return SqlType.UNKNOWN;
  }
}
