// Stand-in for the host program: a token that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class LeafPsiElement extends LeafElement implements PsiElement {
  public LeafPsiElement(IElementType type, CharSequence text) {
    super(type, text);
  }

  @Override
  public Project getProject() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getProject();
  }

  @Override
  public PsiElement getParent() {
    return getTreeParent() == null ? null : getTreeParent().getPsi();
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public int getTextOffset() {
    return getStartOffset();
  }

  public CharSequence getChars() {
    return myText;
  }

  /**
   * Puts the given node itself into the tree, whereas the host program inserts a copy and returns
   * that copy.
   */
  @Override
  public PsiElement replace(PsiElement newElement) {
    ((CompositeElement)getTreeParent()).replaceChild(this, newElement.getNode());
    return newElement;
  }
}
