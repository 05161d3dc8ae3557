// Stand-in for the host program: an element with a name identifier.
package com.intellij.psi;

public interface PsiNameIdentifierOwner extends PsiElement {
  PsiElement getNameIdentifier();
}
