// Stand-in for the host program's formatting engine: the block tree as text, one block a line.
package com.intellij.formatting;

public final class FormattingModelDumper {
  private FormattingModelDumper() {
  }

  /** Each block indented by its depth: its text, range, wrap, indent and alignment presence. */
  public static String dumpFormattingModelToString(Block block) {
    StringBuilder sb = new StringBuilder();
    dump(block, 0, sb);
    return sb.toString();
  }

  private static void dump(Block block, int depth, StringBuilder sb) {
    sb.append("  ".repeat(depth)).append(block).append(' ').append(block.getTextRange());
    if (block.getWrap() != null) sb.append(" wrap=").append(block.getWrap().getType());
    if (block.getIndent() != null) sb.append(" indent=").append(block.getIndent().getType());
    if (block.getAlignment() != null) sb.append(" aligned");
    sb.append('\n');
    for (Block child : block.getSubBlocks()) dump(child, depth + 1, sb);
  }
}
