// Stand-in for the PostgreSQL dialect (product subsystem): the lazily parsed routine body.
package com.intellij.sql.dialects.postgres.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;

public class PgCodeBlockElementType {
  public static class BodyElement extends SqlCompositeElementImpl {
    public BodyElement(IElementType type) {
      super(type);
    }
  }
}
