// Stand-in for the Cassandra dialect's PSI (product subsystem): an array or tuple literal, [a, b] or (a, b).
package com.intellij.sql.dialects.cassandra.psi;

import com.intellij.psi.tree.IElementType;

public class CassArrayLiteral extends CassCollectionLiteral {
  public CassArrayLiteral(IElementType type) {
    super(type);
  }
}
