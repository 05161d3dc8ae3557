// Stand-in for the host program: a syntax tree node that is its own PSI element, holding its children in order.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class CompositePsiElement implements PsiElement, ASTNode {
  private final IElementType myType;
  private final List<ASTNode> myChildren = new ArrayList<>();
  private ASTNode myParent;

  protected CompositePsiElement(IElementType type) {
    myType = type;
  }

  public void rawAddChildren(ASTNode child) {
    myChildren.add(child);
    if (child instanceof CompositePsiElement c) c.myParent = this;
    else if (child instanceof LeafPsiElement l) l.setTreeParent(this);
  }

  @Override
  public IElementType getElementType() {
    return myType;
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
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  @Override
  public ASTNode getLastChildNode() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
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
    if (!(myParent instanceof CompositePsiElement p)) return null;
    int i = p.myChildren.indexOf(this) + step;
    return i >= 0 && i < p.myChildren.size() ? p.myChildren.get(i) : null;
  }

  public static ASTNode siblingOf(ASTNode node, int step) {
    if (!(node.getTreeParent() instanceof CompositePsiElement p)) return null;
    int i = p.myChildren.indexOf(node) + step;
    return i >= 0 && i < p.myChildren.size() ? p.myChildren.get(i) : null;
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement[] getChildren() {
    return myChildren.stream().map(ASTNode::getPsi).toArray(PsiElement[]::new);
  }

  public <T> T findChildByClass(Class<T> aClass) {
    for (ASTNode child : myChildren) {
      if (aClass.isInstance(child.getPsi())) return aClass.cast(child.getPsi());
    }
    return null;
  }

  @Override
  public String getText() {
    StringBuilder sb = new StringBuilder();
    for (ASTNode child : myChildren) sb.append(child.getText());
    return sb.toString();
  }

  /** Puts the new node in the old one's place among this node's children. */
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    myChildren.set(myChildren.indexOf(oldChild), newChild);
    if (newChild instanceof CompositePsiElement c) c.myParent = this;
    else if (newChild instanceof LeafPsiElement l) l.setTreeParent(this);
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    ((CompositePsiElement)myParent).replaceChild(this, newElement.getNode());
    return newElement;
  }
}
