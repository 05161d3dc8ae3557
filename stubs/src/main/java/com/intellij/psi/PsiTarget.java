// Stand-in for the host program: something a reference or a view can navigate to.
package com.intellij.psi;

public interface PsiTarget {
  boolean isValid();

  PsiElement getNavigationElement();
}
