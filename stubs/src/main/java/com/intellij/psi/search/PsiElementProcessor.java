// Stand-in for the host program: handles PSI elements one by one.
package com.intellij.psi.search;

public interface PsiElementProcessor<T extends com.intellij.psi.PsiElement> {
  boolean execute(T element);
}
