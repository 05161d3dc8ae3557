// Stand-in for the JavaScript plug-in: finds the type of this from its context (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public final class JSContextResolver {
  private JSContextResolver() {
  }

  /** No context is known here. */
  public static JSType resolveContext(PsiElement element) {
    return null;
  }
}
