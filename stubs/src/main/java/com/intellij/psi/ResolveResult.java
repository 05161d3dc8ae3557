// Stand-in for the host program: the result of resolving a reference.
package com.intellij.psi;

public interface ResolveResult {
  PsiElement getElement();

  ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];

  default boolean isValidResult() {
    return getElement() != null;
  }
}
