// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.dialects.mysql.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlStatementImpl;

public class MysqlCreateTriggerStatementImpl extends SqlStatementImpl {
  public MysqlCreateTriggerStatementImpl(IElementType type) {
    super(type);
  }
}
