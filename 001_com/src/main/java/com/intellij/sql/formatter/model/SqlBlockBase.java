package com.intellij.sql.formatter.model;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;

import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * What every block of the SQL formatting model holds: its place in the block tree and the wrap,
 * indent and alignment its parent gives it.
 */
public abstract class SqlBlockBase implements Block {
  @Nullable protected SqlBlock myParent;
  @Nullable protected Wrap myWrap;
  @Nullable protected Indent myIndent;
  @Nullable protected Alignment myAlign;

  @Nullable
  public SqlBlock getParent() {
    return myParent;
  }

  @Nullable
  public SqlBlock getFirstNestedBlock() {
    List<? extends Block> blocks = getSubBlocks();
    return blocks.isEmpty() ? null : (SqlBlock)blocks.get(0);
  }

  public void setMyWrap(@Nullable Wrap wrap) {
    myWrap = wrap;
  }

  public void setMyIndent(@Nullable Indent indent) {
    myIndent = indent;
  }

  public void setMyAlign(@Nullable Alignment alignment) {
    myAlign = alignment;
  }

  @Override
  public Wrap getWrap() {
    return myWrap;
  }

  @Override
  public Indent getIndent() {
    return myIndent;
  }

  @Override
  public Alignment getAlignment() {
    return myAlign;
  }
}
