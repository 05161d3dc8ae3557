// Stand-in for the host program: a file or folder as a PSI element.
package com.intellij.psi;

public interface PsiFileSystemItem extends PsiElement {
  String getName();
}
