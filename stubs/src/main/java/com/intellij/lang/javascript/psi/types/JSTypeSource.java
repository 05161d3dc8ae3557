// Stand-in for the JavaScript plug-in: where a type comes from (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

public class JSTypeSource {
  private final PsiElement mySourceElement;

  public JSTypeSource(PsiElement sourceElement) {
    mySourceElement = sourceElement;
  }

  public PsiElement getSourceElement() {
    return mySourceElement;
  }
}
