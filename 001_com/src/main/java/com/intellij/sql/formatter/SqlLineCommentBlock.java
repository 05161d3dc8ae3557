/*
 * Adds nothing to SqlTerminal: the block is a leaf with no nested blocks, and only its class sets
 * a line comment apart from the other terminals.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line comment; the line ends after it.
 */
public class SqlLineCommentBlock extends SqlTerminal {
  public SqlLineCommentBlock(@NotNull ASTNode node, @NotNull SqlFormattingContext context,
                             @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    // Wrap, alignment and indent go unchanged to the terminal block.
    super(node, context, wrap, alignment, indent);
  }
}
