// Stand-in for the SQL PSI (product subsystem): an identifier, maybe with a prefix such as @.
package com.intellij.sql.psi;

public interface SqlIdentifier extends SqlElement {
  String getNamePrefix();

  default String getName() {
    return getText();
  }
}
