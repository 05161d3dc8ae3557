// Stand-in for the host program: syntax tree helpers.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public final class TreeUtil {
  public static ASTNode findSiblingBackward(ASTNode node, IElementType type) {
    for (ASTNode n = node.getTreePrev(); n != null; n = n.getTreePrev()) {
      if (n.getElementType() == type) return n;
    }
    return null;
  }

  /** The file node at the root of the node's tree, or null when the root is no file node. */
  public static com.intellij.lang.FileASTNode getFileElement(TreeElement element) {
    ASTNode e = element;
    while (e.getTreeParent() != null) e = e.getTreeParent();
    return e instanceof com.intellij.lang.FileASTNode f ? f : null;
  }

  /** The nearest ancestor of one of the types, or null. */
  public static ASTNode findParent(ASTNode node, com.intellij.psi.tree.TokenSet types) {
    for (ASTNode n = node.getTreeParent(); n != null; n = n.getTreeParent()) {
      if (types.contains(n.getElementType())) return n;
    }
    return null;
  }
}
