// Stand-in for the SQL PSI (product subsystem): a literal value.
package com.intellij.sql.psi;

public interface SqlLiteralExpression extends SqlExpression {
}
