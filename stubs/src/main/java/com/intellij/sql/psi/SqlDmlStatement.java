// Stand-in for the SQL PSI (product subsystem): an INSERT/UPDATE/DELETE/MERGE statement.
package com.intellij.sql.psi;

public interface SqlDmlStatement extends SqlStatement {
}
