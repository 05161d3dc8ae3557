// Stand-in for the JavaScript plug-in: resolve helpers.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.JSFunction;

public final class JSResolveUtil {
  public static boolean isConstructorFunction(PsiElement element) {
    return element instanceof JSFunction function && "constructor".equals(function.getName());
  }

  /** Whether the reference stands where only a type may (as in a TypeScript type annotation). */
  public static boolean isExprInStrictTypeContext(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(expression, com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration.class, true) != null;
  }

  public static boolean isObjectClass(com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass) {
    return "Object".equals(jsClass.getName());
  }

  public static java.util.Collection<PsiElement> getExportedElements(com.intellij.lang.javascript.psi.JSFile file) {
    return java.util.Collections.emptyList();
  }
}
