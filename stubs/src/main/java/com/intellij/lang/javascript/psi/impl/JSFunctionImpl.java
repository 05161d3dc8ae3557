// Stand-in for the JavaScript plug-in: return types of functions (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public final class JSFunctionImpl {
  private JSFunctionImpl() {
  }

  /** The function's own return type; no super function is known here. */
  public static JSType evaluateReturnTypeFromHierarchy(JSFunction function) {
    return function.getReturnType();
  }

  public static JSType getReturnTypeInContext(JSFunction function, PsiElement context, JSExpectedTypeKind kind) {
    return function.getReturnType();
  }
}
