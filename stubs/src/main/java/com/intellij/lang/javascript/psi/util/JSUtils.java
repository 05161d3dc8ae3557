// Stand-in for the JavaScript plug-in: PSI helpers.
package com.intellij.lang.javascript.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public final class JSUtils {
  public static JSClass getMemberContainingClass(PsiElement member) {
    return PsiTreeUtil.getParentOfType(member, JSClass.class, true);
  }

  /** The expression inside any parentheses. */
  public static com.intellij.lang.javascript.psi.JSExpression unparenthesize(com.intellij.lang.javascript.psi.JSExpression expression) {
    while (expression instanceof com.intellij.lang.javascript.psi.JSParenthesizedExpression) {
      expression = ((com.intellij.lang.javascript.psi.JSParenthesizedExpression)expression).getInnerExpression();
    }
    return expression;
  }
}
