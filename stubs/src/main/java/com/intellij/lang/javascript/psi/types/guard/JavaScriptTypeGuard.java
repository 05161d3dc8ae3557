// Stand-in for the JavaScript plug-in: JavaScript's control-flow narrowing of a reference (the control-flow engine is not part of this build).
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

public class JavaScriptTypeGuard extends JSControlFlowTypeGuard {
  public JavaScriptTypeGuard(JSReferenceExpression reference) {
    super(reference);
  }

  /** A variable declared without a type or initializer takes the types assigned to it. */
  public static boolean useAutoVariableType(JSReferenceExpression reference, PsiElement resolveElement) {
    return resolveElement instanceof com.intellij.lang.javascript.psi.JSVariable && ((com.intellij.lang.javascript.psi.JSVariable)resolveElement).getInitializer() == null;
  }
}
