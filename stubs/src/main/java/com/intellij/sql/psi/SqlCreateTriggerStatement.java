// Stand-in for the SQL PSI (product subsystem): a CREATE TRIGGER statement.
package com.intellij.sql.psi;

public interface SqlCreateTriggerStatement extends SqlCreateStatement {
  /** The call the trigger runs. */
  default SqlFunctionCallExpression getTriggerProcedure() {
    return com.intellij.psi.util.PsiTreeUtil.findChildOfType(this, SqlFunctionCallExpression.class);
  }
}
