// Stand-in for the host program: a reference from one element to another.
package com.intellij.psi;

public interface PsiReference {
  PsiElement getElement();

  PsiElement resolve();
}
