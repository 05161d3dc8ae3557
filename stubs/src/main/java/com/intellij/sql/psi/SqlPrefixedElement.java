// Stand-in for the SQL PSI (product subsystem): a name written after a prefix such as @ or :.
package com.intellij.sql.psi;

public interface SqlPrefixedElement extends SqlElement {
  String getNamePrefix();
}
