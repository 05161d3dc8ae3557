// Stand-in for the host program: a node of a syntax tree, knowing its parent.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public abstract class TreeElement implements ASTNode {
  CompositeElement myParent;

  @Override
  public ASTNode getTreeParent() {
    return myParent;
  }

  @Override
  public ASTNode getTreeNext() {
    return sibling(1);
  }

  @Override
  public ASTNode getTreePrev() {
    return sibling(-1);
  }

  private ASTNode sibling(int step) {
    if (myParent == null) return null;
    int i = myParent.myChildren.indexOf(this) + step;
    return i >= 0 && i < myParent.myChildren.size() ? myParent.myChildren.get(i) : null;
  }

  /** The PSI element of this node: the node itself for the nodes that are their own PSI. */
  @Override
  public PsiElement getPsi() {
    return this instanceof PsiElement p ? p : null;
  }

  @Override
  public int getTextLength() {
    return getText().length();
  }

  @Override
  public com.intellij.openapi.util.TextRange getTextRange() {
    return com.intellij.openapi.util.TextRange.from(getStartOffset(), getTextLength());
  }

  /** The offset of this node in the text of its tree's root. */
  public int getStartOffset() {
    int offset = myParent == null ? 0 : myParent.getStartOffset();
    for (ASTNode c = getTreePrev(); c != null; c = c.getTreePrev()) offset += c.getTextLength();
    return offset;
  }
}
