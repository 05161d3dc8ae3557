/*
 * PSI node for a foreign-key cascade option; beyond the base composite element, it only routes
 * visitors to their visitSqlForeignKeyCascadeOption callback, so visitors handle it as a distinct
 * node.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlForeignKeyCascadeOption;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlForeignKeyCascadeOptionImpl extends SqlCompositeElementImpl implements SqlForeignKeyCascadeOption {
  public SqlForeignKeyCascadeOptionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlForeignKeyCascadeOption(this);
  }
}
