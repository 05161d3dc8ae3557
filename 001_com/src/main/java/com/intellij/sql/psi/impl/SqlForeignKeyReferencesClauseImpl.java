/*
 * PSI node for a foreign-key references clause. It exposes the clause's table column list by
 * searching its direct children, and it routes visitors to their
 * visitSqlForeignKeyReferencesClause callback.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlForeignKeyReferencesClause;
import com.intellij.sql.psi.SqlTableColumnsList;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlForeignKeyReferencesClauseImpl extends SqlCompositeElementImpl implements SqlForeignKeyReferencesClause {
  public SqlForeignKeyReferencesClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public SqlTableColumnsList getRefTableColumnList() {
    // Takes the first child that is a SqlTableColumnsList and returns null when the clause has
    // none, so callers must handle the null case.
    return findChildByClass(SqlTableColumnsList.class);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlForeignKeyReferencesClause(this);
  }
}
