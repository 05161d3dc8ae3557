// Stand-in for the SQL PSI (product subsystem): an option word after SELECT, such as DISTINCT.
package com.intellij.sql.psi;

public interface SqlSelectOption extends SqlElement {
}
