// Stand-in for the host program: PSI helpers.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public final class PsiUtilCore {
  public static IElementType getElementType(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node == null ? null : node.getElementType();
  }

  public static IElementType getElementType(ASTNode node) {
    return node == null ? null : node.getElementType();
  }

  /**
   * A directory gives null here, having no containing file; IntelliJ returns its own virtual file.
   */
  public static com.intellij.openapi.vfs.VirtualFile getVirtualFile(PsiElement element) {
    com.intellij.psi.PsiFile file = element == null ? null : element.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }

  public static final PsiElement NULL_PSI_ELEMENT = new PsiElement() {
    @Override
    public com.intellij.openapi.project.Project getProject() {
      return null;
    }

    @Override
    public PsiElement getParent() {
      return null;
    }

    @Override
    public String getText() {
      return "";
    }
  };
}
