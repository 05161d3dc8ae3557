package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A terminal of the block tree: a node formatted as one unit, with no blocks inside. Literals get
 * this block as they are; keywords, symbols, identifiers and line comments are its kinds.
 */
public class SqlTerminal extends AbstractSqlBlock {
  public SqlTerminal(@NotNull ASTNode node, @NotNull SqlFormattingContext context,
                     @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    super(node, context, wrap, alignment, indent);
  }

  @Override
  protected void buildBlocks(@NotNull ASTNode node, @NotNull ArrayList<Block> result) {
  }

  public boolean isLeaf() {
    return true;
  }
}
