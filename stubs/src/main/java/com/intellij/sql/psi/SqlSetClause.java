// Stand-in for the SQL PSI (product subsystem): the SET clause of an UPDATE.
package com.intellij.sql.psi;

public interface SqlSetClause extends SqlClause {
}
