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

  /** The function or block the element is declared in; null at file level. */
  public static com.intellij.psi.PsiElement getLexicalScope(com.intellij.psi.PsiElement element) {
    for (com.intellij.psi.PsiElement e = element.getParent(); e != null && !(e instanceof com.intellij.psi.PsiFile); e = e.getParent()) {
      if (e instanceof com.intellij.lang.javascript.psi.JSFunction || e instanceof com.intellij.lang.javascript.psi.JSBlockStatement) return e;
    }
    return null;
  }

  public static com.intellij.psi.PsiElement getLexicalScopeOrFile(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiElement scope = getLexicalScope(element);
    return scope != null ? scope : element.getContainingFile();
  }
}
