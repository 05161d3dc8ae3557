// Stand-in for the host program: a composite syntax tree node that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class CompositePsiElement extends CompositeElement implements PsiElement {
  protected CompositePsiElement(IElementType type) {
    super(type);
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
  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode c = getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (c.getPsi() != null) result.add(c.getPsi());
    }
    return result.toArray(new PsiElement[0]);
  }

  public <T> T findChildByClass(Class<T> aClass) {
    for (ASTNode c = getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (aClass.isInstance(c.getPsi())) return aClass.cast(c.getPsi());
    }
    return null;
  }

  @Override
  public int getTextOffset() {
    return getStartOffset();
  }

  /**
   * Puts the given node itself into the tree and returns it, whereas the host program inserts a
   * copy and returns that copy.
   */
  @Override
  public PsiElement replace(PsiElement newElement) {
    ((CompositeElement)getTreeParent()).replaceChild(this, newElement.getNode());
    return newElement;
  }
}
