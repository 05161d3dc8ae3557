// Stand-in for the SQL PSI (product subsystem): an element that names something.
package com.intellij.sql.psi;

public interface SqlNameElement extends SqlElement {
  String getName();
}
