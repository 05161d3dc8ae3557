// Stand-in for the JavaScript plug-in: resolve helpers.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.JSFunction;

public final class JSResolveUtil {
  public static boolean isConstructorFunction(PsiElement element) {
    return element instanceof JSFunction function && "constructor".equals(function.getName());
  }
}
