package com.intellij.sql.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the SQL formatting model of a file: a tree of SQL blocks under the file's node, or one
 * block kept as it is when formatting is disabled in the SQL code style.
 */
public class SqlFormattingModelBuilder implements FormattingModelBuilder {
  @NotNull
  @Override
  public FormattingModel createModel(@NotNull PsiElement element, @NotNull CodeStyleSettings settings) {
    ASTNode node = element.getContainingFile().getNode();
    Block root = settings.getCustomSettings(SqlCodeStyleSettings.class).DISABLE_FORMATTING
                 ? new SqlFormattingBlock.ReadOnlyBlock(node)
                 : new SqlFormattingBlock(node, new SqlFormattingContext(settings), null, null, null, Indent.getNoneIndent());
    return () -> root;
  }
}
