// Stand-in for the host program: a node of the syntax tree under a PSI element.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * removeRange always throws in this stub, unlike the platform, which deletes the nodes.
 * getTextRange and getStartOffset always start at 0, where the platform gives the node's offset in
 * its file.
 */
public interface ASTNode {
  IElementType getElementType();

  String getText();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  PsiElement getPsi();

  default ASTNode findChildByType(IElementType type) {
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  default void removeRange(ASTNode first, ASTNode firstWhichStayInTree) {
    throw new UnsupportedOperationException("cannot change " + this);
  }

  default int getTextLength() {
    return getText().length();
  }

  default com.intellij.openapi.util.TextRange getTextRange() {
    return com.intellij.openapi.util.TextRange.from(0, getTextLength());
  }

  default boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  default ASTNode[] getChildren(com.intellij.psi.tree.TokenSet filter) {
    java.util.List<ASTNode> result = new java.util.ArrayList<>();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(new ASTNode[0]);
  }

  default ASTNode findChildByType(com.intellij.psi.tree.TokenSet types) {
    ASTNode[] children = getChildren(types);
    return children.length == 0 ? null : children[0];
  }

  default int getStartOffset() {
    return getTextRange().getStartOffset();
  }
}
