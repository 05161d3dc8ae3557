// Stand-in for the SQL PSI (product subsystem): a clause of a statement.
package com.intellij.sql.psi;

public interface SqlClause extends SqlElement {
}
