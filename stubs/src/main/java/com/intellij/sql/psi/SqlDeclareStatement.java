// Stand-in for the SQL PSI (product subsystem): a DECLARE statement.
package com.intellij.sql.psi;

public interface SqlDeclareStatement extends SqlStatement {
}
