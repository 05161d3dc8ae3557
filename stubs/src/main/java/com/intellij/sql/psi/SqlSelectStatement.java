// Stand-in for the SQL PSI (product subsystem): a SELECT statement.
package com.intellij.sql.psi;

public interface SqlSelectStatement extends SqlStatement {
}
