// Stand-in for the SQL PSI (product subsystem): a CREATE VIEW statement.
package com.intellij.sql.psi;

public interface SqlCreateViewStatement extends SqlCreateStatement {
}
