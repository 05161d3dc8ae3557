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

  /** The first reference of a call chain such as a.b().c(): the innermost qualifier. */
  public static com.intellij.lang.javascript.psi.JSReferenceExpression findRefExprThatStartCallChaining(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    com.intellij.lang.javascript.psi.JSExpression qualifier = expression.getQualifier();
    while (qualifier instanceof com.intellij.lang.javascript.psi.JSCallExpression) {
      com.intellij.lang.javascript.psi.JSExpression method = ((com.intellij.lang.javascript.psi.JSCallExpression)qualifier).getMethodExpression();
      if (!(method instanceof com.intellij.lang.javascript.psi.JSReferenceExpression)) return null;
      qualifier = ((com.intellij.lang.javascript.psi.JSReferenceExpression)method).getQualifier();
    }
    return qualifier instanceof com.intellij.lang.javascript.psi.JSReferenceExpression ? (com.intellij.lang.javascript.psi.JSReferenceExpression)qualifier : null;
  }

  public static int getSystemPropertySafely(String name, int defaultValue) {
    return Integer.getInteger(name, defaultValue);
  }
}
