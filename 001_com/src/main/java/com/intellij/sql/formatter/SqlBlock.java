package com.intellij.sql.formatter;

import com.intellij.formatting.ASTBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A block of the SQL formatting model: made for one syntax tree node, with the formatting context
 * it was built in.
 */
public interface SqlBlock extends ASTBlock {
  @NotNull
  SqlFormattingContext getContext();

  @NotNull
  IElementType getElementType();

  @Nullable
  default PsiElement getElement() {
    return getNode().getPsi();
  }
}
