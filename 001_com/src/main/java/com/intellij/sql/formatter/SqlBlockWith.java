/*
 * Formats a WITH clause with the section processor. The inherited constructor creates a Processor
 * through createProcessor. This constructor then sets the look from the SQL code style settings
 * and prepares the processor on the node. Processor decides which nodes count as the section's
 * items.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block for a WITH clause: its named subqueries (CTE) are the items, separated by commas.
 */
public class SqlBlockWith extends SqlSingleNodeSectionBlock {
  public SqlBlockWith(@NotNull ASTNode node, @NotNull SqlFormattingContext context,
                      @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    super(node, context, wrap, alignment, indent);
    SqlCodeStyleSettings customSettings = myContext.customSettings;
    // The look is set before prepare is called on the node, in the same order SqlBlockWhere uses.
    myProcessor.setupLook(customSettings.QUERY_EL_LINE, customSettings.WITH_EL_WRAP, customSettings.WITH_EL_COMMA,
                          customSettings.WITH_ALIGN_AS);
    myProcessor.prepare(node);
  }

  @NotNull
  @Override
  protected SectionProcessor createProcessor() {
    return new Processor();
  }

  private static class Processor extends SectionProcessor {
    @Override
    public boolean checkIsChild(@NotNull PsiElement element, @NotNull IElementType type) {
      // Anything that is not a keyword, a comma or a comment counts as a child: in "WITH a AS
      // (...), b AS (...)" the comma and the comments are left out, and so is any token of a
      // keyword type.
      return !(type instanceof SqlKeywordTokenType) && type != SqlTokens.SQL_COMMA && !SqlTokens.COMMENT_TOKENS.contains(type);
    }
  }
}
