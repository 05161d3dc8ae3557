// Stand-in for the host program's formatting engine: a block of the formatting model.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

public interface Block {
  TextRange getTextRange();

  List<Block> getSubBlocks();

  Wrap getWrap();

  Indent getIndent();

  Alignment getAlignment();

  Spacing getSpacing(Block child1, Block child2);

  boolean isLeaf();
}
