// Stand-in for the SQL PSI (product subsystem): a comma separated list of expressions.
package com.intellij.sql.psi;

import java.util.List;

public interface SqlExpressionList extends SqlExpression {
  List<SqlExpression> getExpressionList();
}
