// Stand-in for the SQL PSI (product subsystem): an SQL statement.
package com.intellij.sql.psi;

public interface SqlStatement extends SqlElement {
}
