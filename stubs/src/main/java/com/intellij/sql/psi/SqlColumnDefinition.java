// Stand-in for the SQL PSI (product subsystem): a column definition of CREATE TABLE.
package com.intellij.sql.psi;

public interface SqlColumnDefinition extends SqlDefinition {
}
