// Stand-in for the host program: compares PSI trees.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public final class PsiEquivalenceUtil {
  /** Elements of the same class and text. */
  public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return element1.getClass() == element2.getClass() && element1.getText().equals(element2.getText());
  }
}
