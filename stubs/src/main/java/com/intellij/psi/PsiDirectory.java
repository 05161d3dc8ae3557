// Stand-in for the host program: a directory of the project.
package com.intellij.psi;

public interface PsiDirectory extends PsiElement {
  PsiFile findFile(String name);
}
