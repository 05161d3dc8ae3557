// Stand-in for the SQL PSI (product subsystem): a definition of a named object.
package com.intellij.sql.psi;

public interface SqlDefinition extends SqlElement {
  SqlNameElement getNameElement();
}
