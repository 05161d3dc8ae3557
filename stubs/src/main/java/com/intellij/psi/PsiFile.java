// Stand-in for the host program: a parsed file.
package com.intellij.psi;

public interface PsiFile extends PsiElement {
  String getName();

  default PsiFile getOriginalFile() {
    return this;
  }

  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }
}
