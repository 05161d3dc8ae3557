// Stand-in for the SQL PSI (product subsystem): a CREATE FUNCTION/PROCEDURE statement.
package com.intellij.sql.psi;

public interface SqlCreateProcedureStatement extends SqlCreateStatement {
}
