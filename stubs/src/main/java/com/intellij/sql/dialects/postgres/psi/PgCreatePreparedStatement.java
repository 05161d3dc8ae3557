// Stand-in for the PostgreSQL dialect (product subsystem): a PREPARE statement.
package com.intellij.sql.dialects.postgres.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlStatementImpl;

public class PgCreatePreparedStatement extends SqlStatementImpl {
  public PgCreatePreparedStatement(IElementType type) {
    super(type);
  }

  public PsiElement getArgument(String name) {
    return null;
  }
}
