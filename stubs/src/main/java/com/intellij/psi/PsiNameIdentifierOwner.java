// Stand-in for the host program: an element whose name is written in one of its children.
package com.intellij.psi;

public interface PsiNameIdentifierOwner extends PsiElement {
  PsiElement getNameIdentifier();
}
