package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block for a WHERE, HAVING or hierarchical (START WITH / CONNECT BY) clause. The conditions
 * joined by the top-level AND/OR are the section's items, and AND/OR are its bounds.
 */
public class SqlBlockWhere extends SqlSingleNodeSectionBlock {
  public SqlBlockWhere(@NotNull ASTNode node, @NotNull SqlFormattingContext context,
                       @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    super(node, context, wrap, alignment, indent);
    SqlCodeStyleSettings customSettings = myContext.customSettings;
    myProcessor.setupLook(customSettings.QUERY_EL_LINE, customSettings.WHERE_EL_WRAP, customSettings.WHERE_EL_BOUND,
                          customSettings.WHERE_ALIGN_JUNCTION_1);
    myProcessor.prepare(node);
  }

  @NotNull
  @Override
  protected SectionProcessor createProcessor() {
    return new Processor();
  }

  /** A top-level AND/OR chain is opened, so its conditions and junctions become the items. */
  @Override
  protected boolean whetherToFlatten(PsiElement psi, IElementType type) {
    if (type != SqlCompositeElementTypes.SQL_BINARY_EXPRESSION) return false;
    ASTNode node = psi.getNode();
    return node.findChildByType(SqlCommonKeywords.SQL_AND) != null || node.findChildByType(SqlCommonKeywords.SQL_OR) != null;
  }

  private static class Processor extends SectionProcessor {
    @Override
    public boolean checkIsBound(@NotNull IElementType type) {
      return type == SqlCommonKeywords.SQL_AND || type == SqlCommonKeywords.SQL_OR;
    }
  }
}
