// Stand-in for the host program: a PSI element that only wraps its syntax node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/**
 * Wraps a syntax node and climbs the tree for parent and project; at the root getProject gives
 * null, unlike the host's, which never returns null.
 */
public class ASTWrapperPsiElement implements PsiElement {
  private final ASTNode myNode;

  public ASTWrapperPsiElement(ASTNode node) {
    myNode = node;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public Project getProject() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getProject();
  }

  @Override
  public PsiElement getParent() {
    return myNode.getTreeParent() == null ? null : myNode.getTreeParent().getPsi();
  }

  @Override
  public String getText() {
    return myNode.getText();
  }
}
