// Stand-in for the host program: a node of the language-independent syntax tree (UAST).
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UElement {
  PsiElement getSourcePsi();

  PsiElement getJavaPsi();

  default UElement getUastParent() {
    return null;
  }
}
