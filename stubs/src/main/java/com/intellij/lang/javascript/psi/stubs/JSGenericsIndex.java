// Stand-in for the JavaScript plug-in: the index of JavaScript generic declarations (the indexes are not part of this build).
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

import java.util.List;

public final class JSGenericsIndex {
  private JSGenericsIndex() {
  }

  /** No index is part of this build: no parameters are known. */
  public static List<String> findGenericParameters(String qualifiedName, PsiElement scope) {
    return null;
  }

  public static List<String> findGenericParameters(String qualifiedName, com.intellij.psi.search.GlobalSearchScope scope) {
    return null;
  }
}
