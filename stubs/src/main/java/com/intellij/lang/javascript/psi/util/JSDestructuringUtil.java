// Stand-in for the JavaScript plug-in: destructuring helpers.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSVariable;

public final class JSDestructuringUtil {
  private JSDestructuringUtil() {
  }

  /** The variable's own initializer. */
  public static JSExpression getNearestInitializerStubSafely(JSVariable variable) {
    return variable.getInitializerOrStub();
  }

  /** The nearest enclosing owner that passes the condition. */
  public static com.intellij.lang.javascript.psi.JSInitializerOwner findDestructuringParent(com.intellij.psi.PsiElement element, com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context,
                                                                                            com.intellij.openapi.util.Condition<com.intellij.lang.javascript.psi.JSInitializerOwner> condition) {
    for (com.intellij.psi.PsiElement e = element.getParent(); e != null && !(e instanceof com.intellij.psi.PsiFile); e = e.getParent()) {
      if (e instanceof com.intellij.lang.javascript.psi.JSInitializerOwner && condition.value((com.intellij.lang.javascript.psi.JSInitializerOwner)e)) {
        return (com.intellij.lang.javascript.psi.JSInitializerOwner)e;
      }
    }
    return null;
  }
}
