// Stand-in for the host program: a syntax tree node with children in order.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class CompositeElement extends TreeElement {
  private final IElementType myType;
  final List<TreeElement> myChildren = new ArrayList<>();

  public CompositeElement(IElementType type) {
    myType = type;
  }

  /**
   * Adds only this one node, whereas the host program also adds the siblings that follow it.
   */
  public void rawAddChildren(ASTNode child) {
    TreeElement t = (TreeElement)child;
    myChildren.add(t);
    t.myParent = this;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  @Override
  public ASTNode getLastChildNode() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
  }

  public ASTNode[] getChildren(com.intellij.psi.tree.TokenSet filter) {
    List<ASTNode> result = new ArrayList<>();
    for (TreeElement c : myChildren) {
      if (filter == null || filter.contains(c.getElementType())) result.add(c);
    }
    return result.toArray(new ASTNode[0]);
  }

  @Override
  public String getText() {
    StringBuilder sb = new StringBuilder();
    for (TreeElement child : myChildren) sb.append(child.getText());
    return sb.toString();
  }

  /** Puts the new node in the old one's place among this node's children. */
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    TreeElement t = (TreeElement)newChild;
    myChildren.set(myChildren.indexOf(oldChild), t);
    t.myParent = this;
  }
}
