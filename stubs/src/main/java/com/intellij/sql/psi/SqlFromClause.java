// Stand-in for the SQL PSI (product subsystem): a FROM clause.
package com.intellij.sql.psi;

public interface SqlFromClause extends SqlClause {
}
