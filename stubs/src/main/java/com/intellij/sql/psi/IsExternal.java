// Stand-in for the SQL PSI (product subsystem): marks an element whose text comes from outside the SQL file.
package com.intellij.sql.psi;

public interface IsExternal {
}
