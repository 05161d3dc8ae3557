// Stand-in for the JavaScript plug-in: the declarations a type name resolved to (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.List;

public class JSTypeResolveResult {
  private final List<PsiElement> myElements;

  public JSTypeResolveResult(List<PsiElement> elements) {
    myElements = elements;
  }

  public List<PsiElement> getElements() {
    return myElements;
  }
}
