/*
 * Finds the first SQL statement inside a routine's lazily parsed Postgres body. It goes from the
 * routine's PG_LAZY_CODE_BLOCK_PARENT child to that node's PG_LAZY_CODE_BLOCK child, then to the
 * block's first SqlStatement child. If either node or a statement is missing, it returns null.
 */
package com.intellij.sql.dialects.postgres.psi;

import com.intellij.lang.ASTNode;
import com.intellij.sql.dialects.postgres.PostgresElementTypes;
import com.intellij.sql.psi.SqlRoutineDefinition;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.impl.SqlImplUtil;

import org.jetbrains.annotations.Nullable;

public class PgPsiUtil {
  private PgPsiUtil() { }

  @Nullable
  public static SqlStatement getPgBody(SqlRoutineDefinition routine) {
    ASTNode blockParent = routine.getNode().findChildByType(PostgresElementTypes.PG_LAZY_CODE_BLOCK_PARENT);
    if (blockParent == null) return null;

    ASTNode block = blockParent.findChildByType(PostgresElementTypes.PG_LAZY_CODE_BLOCK);
    if (block == null) return null;

    return SqlImplUtil.sqlChildren(block.getPsi()).filter(SqlStatement.class).first();
  }
}
