// Stand-in for the MySQL dialect (product subsystem): a SHOW statement.
package com.intellij.sql.dialects.mysql.psi;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlStatementImpl;

public class MysqlShowStatementImpl extends SqlStatementImpl {
  public MysqlShowStatementImpl(IElementType type) {
    super(type);
  }

  public Pair<IElementType, IElementType> getShowType() {
    return null;
  }
}
