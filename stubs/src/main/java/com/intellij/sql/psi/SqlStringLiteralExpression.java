// Stand-in for the SQL PSI (product subsystem): a string literal.
package com.intellij.sql.psi;

public interface SqlStringLiteralExpression extends SqlExpression {
}
