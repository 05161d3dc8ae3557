// Stand-in for the host program: a region of text that can fold.
package com.intellij.lang.folding;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class FoldingDescriptor {
  private final PsiElement myElement;
  private final TextRange myRange;

  public FoldingDescriptor(PsiElement element, TextRange range) {
    myElement = element;
    myRange = range;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRange() {
    return myRange;
  }
}
