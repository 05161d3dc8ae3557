/*
 * Formats a section of column references that may carry ASC or DESC suffixes by configuring the
 * inherited section processor. The constructor feeds the processor the element-per-line, wrap,
 * comma and ASC/DESC alignment settings, then calls prepare on the node. The local Processor tells
 * it which nodes are items and which are suffixes.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockGroupOrder extends SqlSingleNodeSectionBlock {
  public SqlBlockGroupOrder(@NotNull ASTNode node, @NotNull SqlFormattingContext context, @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    super(node, context, wrap, alignment, indent);

    SqlCodeStyleSettings customSettings = myContext.customSettings;
    // The look settings are passed before prepare is called on the node.
    myProcessor.setupLook(customSettings.QUERY_EL_LINE,
                          customSettings.ORDER_EL_WRAP,
                          customSettings.ORDER_EL_COMMA,
                          customSettings.ORDER_ALIGN_ASC_DESC);
    myProcessor.prepare(node);
  }

  @NotNull
  protected SectionProcessor createProcessor() {
    return new Processor();
  }

  private static class Processor extends SectionProcessor {
    /**
     * Every node is accepted as a clause keyword, only column references count as section items,
     * and only keyword tokens reading ASC or DESC, in any letter case, count as suffixes.
     */
    public boolean checkIsClauseKeyword(@NotNull ASTNode node) {
      return true;
    }

    public boolean checkIsChild(@NotNull final PsiElement element, @NotNull final IElementType type) {
      return type == SqlCompositeElementTypes.SQL_COLUMN_REFERENCE;
    }

    public boolean checkIsSuffixEntity(@NotNull ASTNode node, @NotNull IElementType type) {
      if (!(type instanceof SqlKeywordTokenType)) return false;

      String word = node.getText();
      return word.equalsIgnoreCase("ASC") || word.equalsIgnoreCase("DESC");
    }
  }
}
