// Stand-in for the host program: a reference from a PSI element to what it names.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiReference {
  PsiElement getElement();

  TextRange getRangeInElement();

  PsiElement resolve();

  default String getCanonicalText() {
    return getRangeInElement().substring(getElement().getText());
  }

  default boolean isReferenceTo(PsiElement element) {
    return element != null && element == resolve();
  }
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];
}
