// Stand-in for the SQL PSI (product subsystem): the type of a composite SQL node.
package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

public class SqlCompositeElementType extends IElementType {
  public SqlCompositeElementType(String debugName) {
    super(debugName, com.intellij.sql.psi.SqlLanguage.INSTANCE);
  }
}
