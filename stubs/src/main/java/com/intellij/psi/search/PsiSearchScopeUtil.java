// Stand-in for the host program: search scope helpers.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public final class PsiSearchScopeUtil {
  /** Every element is in a scope here: scopes are not narrowed to files. */
  public static boolean isInScope(SearchScope scope, PsiElement element) {
    return scope != null;
  }
}
