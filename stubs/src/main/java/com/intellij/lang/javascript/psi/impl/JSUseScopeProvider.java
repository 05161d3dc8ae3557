// Stand-in for the JavaScript plug-in: the scope where a declaration may be used.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class JSUseScopeProvider {
  /** Where the declaration may be used: its file. */
  public static PsiElement getUseScopeElement(JSNamedElement element) {
    PsiFile file = element.getContainingFile();
    return file != null ? file : element;
  }
}
