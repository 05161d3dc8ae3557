// Stand-in for the SQL PSI (product subsystem): an UPDATE statement.
package com.intellij.sql.psi;

public interface SqlUpdateStatement extends SqlDmlStatement {
}
