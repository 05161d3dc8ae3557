// Stand-in for the SQL PSI (product subsystem): the SELECT clause of a query.
package com.intellij.sql.psi;

public interface SqlSelectClause extends SqlClause {
}
