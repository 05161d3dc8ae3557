// Stand-in for the SQL PSI (product subsystem): a SELECT ... INTO clause.
package com.intellij.sql.psi;

public interface SqlSelectIntoClause extends SqlClause {
}
