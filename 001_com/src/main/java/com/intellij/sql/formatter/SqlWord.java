package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A keyword, formatted as one unit. The sequential position numbers the words of a run of keywords
 * (1, 2, ...); 0 means the word stands alone.
 */
public class SqlWord extends SqlTerminal {
  public final int mySequentialPosition;

  public SqlWord(@NotNull ASTNode node, @NotNull SqlFormattingContext context,
                 @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent, int sequentialPosition) {
    super(node, context, wrap, alignment, indent);
    mySequentialPosition = sequentialPosition;
  }
}
