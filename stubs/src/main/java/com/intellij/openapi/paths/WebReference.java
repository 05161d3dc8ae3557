// Stand-in for the host program: a reference from a string to the web address it holds (the text inside the quotes).
package com.intellij.openapi.paths;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class WebReference implements PsiReference {
  private final PsiElement myElement;

  public WebReference(PsiElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    int length = myElement.getText().length();
    return length >= 2 ? new TextRange(1, length - 1) : new TextRange(0, length);
  }

  @Override
  public PsiElement resolve() {
    return null;
  }

  public String getUrl() {
    return getCanonicalText();
  }
}
