// Stand-in for the SQL PSI (product subsystem): a data type written in the text.
package com.intellij.sql.psi;

public interface SqlTypeElement extends SqlElement {
}
