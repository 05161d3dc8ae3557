// Stand-in for the JavaScript plug-in: finds the function a caret on its name or keyword is at (the intention itself is not part of this build).
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.psi.PsiElement;

public final class JSNamedToFunctionExpressionIntention {
  private JSNamedToFunctionExpressionIntention() {
  }

  /** The function whose name identifier the element is. */
  public static JSFunction getFunction(PsiElement element) {
    PsiElement parent = element.getParent();
    if (!(parent instanceof JSFunction)) return null;
    com.intellij.lang.ASTNode name = ((JSFunction)parent).findNameIdentifier();
    return name != null && name.getPsi() == element ? (JSFunction)parent : null;
  }
}
