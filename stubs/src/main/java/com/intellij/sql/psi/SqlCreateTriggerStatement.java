// Stand-in for the SQL PSI (product subsystem): a CREATE TRIGGER statement.
package com.intellij.sql.psi;

public interface SqlCreateTriggerStatement extends SqlCreateStatement {
}
