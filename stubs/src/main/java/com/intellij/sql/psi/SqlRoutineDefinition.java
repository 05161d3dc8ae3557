// Stand-in for the SQL PSI (product subsystem): a function or procedure definition.
package com.intellij.sql.psi;

public interface SqlRoutineDefinition extends SqlDefinition {
}
