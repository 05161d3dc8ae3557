// Stand-in for the SQL PSI (product subsystem): a RETURNING clause.
package com.intellij.sql.psi;

public interface SqlReturningClause extends SqlClause, SqlTypedElement {
}
