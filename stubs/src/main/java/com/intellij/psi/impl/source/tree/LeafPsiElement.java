// Stand-in for the host program: a token of a parsed file that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class LeafPsiElement implements PsiElement, ASTNode {
  private final IElementType myType;
  private final CharSequence myText;
  private ASTNode myParent;

  public LeafPsiElement(IElementType type, CharSequence text) {
    myType = type;
    myText = text;
  }

  void setTreeParent(ASTNode parent) {
    myParent = parent;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public Project getProject() {
    return myParent == null ? null : myParent.getPsi().getProject();
  }

  @Override
  public PsiElement getParent() {
    return myParent == null ? null : myParent.getPsi();
  }

  @Override
  public ASTNode getTreeParent() {
    return myParent;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public ASTNode getLastChildNode() {
    return null;
  }

  @Override
  public ASTNode getTreeNext() {
    return CompositePsiElement.siblingOf(this, 1);
  }

  @Override
  public ASTNode getTreePrev() {
    return CompositePsiElement.siblingOf(this, -1);
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  public CharSequence getChars() {
    return myText;
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    ((CompositePsiElement)myParent).replaceChild(this, newElement.getNode());
    return newElement;
  }
}
