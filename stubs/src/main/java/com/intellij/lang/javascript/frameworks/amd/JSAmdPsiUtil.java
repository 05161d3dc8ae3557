// Stand-in for the JavaScript plug-in: AMD module helpers; no AMD model here, so nothing is within a module.
package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.psi.PsiElement;

public final class JSAmdPsiUtil {
  private JSAmdPsiUtil() {
  }

  public static boolean isWithinAmdModule(PsiElement context) {
    return false;
  }

  /** The module name without its quotes. */
  public static String unifyModuleName(com.intellij.lang.javascript.psi.JSLiteralExpression literal) {
    return literal.getStringValue();
  }
}
