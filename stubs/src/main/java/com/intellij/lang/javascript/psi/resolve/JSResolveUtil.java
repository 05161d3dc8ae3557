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
    // Fixed empty in this stub, so getExportedElement always gives null; the plug-in collects the
    // elements the file exports.
    return java.util.Collections.emptyList();
  }

  public static boolean calculateStaticFromContext(PsiElement element) {
    return false;
  }

  public static PsiElement findParent(PsiElement element) {
    return element.getParent();
  }

  public static com.intellij.lang.javascript.psi.ecmal4.JSClass getClassOfContext(PsiElement element) {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, com.intellij.lang.javascript.psi.ecmal4.JSClass.class);
  }

  public static com.intellij.lang.javascript.psi.ecmal4.JSClass getClassOfContext(PsiElement element, boolean ignoreNamespace) {
    return getClassOfContext(element);
  }

  /** The first type evaluation finds for the expression. */
  public static com.intellij.lang.javascript.psi.JSType getElementJSType(com.intellij.lang.javascript.psi.JSExpression expression,
                                                                          JSEvaluateContext.JSEvaluationPlace place) {
    if (expression == null) return null;
    com.intellij.lang.javascript.psi.JSTypeEvaluationResult result = JSTypeEvaluator.getElementType(expression, place);
    return result == null ? null : result.getType();
  }

  public static com.intellij.lang.javascript.psi.JSType getExpressionJSType(com.intellij.lang.javascript.psi.JSExpression expression) {
    return getElementJSType(expression, JSEvaluateContext.JSEvaluationPlace.DEFAULT);
  }

  public static PsiElement getExportedElement(com.intellij.lang.javascript.psi.JSFile file) {
    java.util.Collection<PsiElement> exported = getExportedElements(file);
    return exported.isEmpty() ? null : exported.iterator().next();
  }

  public static com.intellij.psi.search.GlobalSearchScope getResolveScope(PsiElement element) {
    return element.getResolveScope();
  }

  public static com.intellij.lang.javascript.psi.JSType getTypeFromSetAccessor(com.intellij.lang.javascript.psi.JSFunction function) {
    return null;
  }

  /** One result is strict; several are a guess. */
  public static boolean isResolveStrict(com.intellij.lang.javascript.psi.JSReferenceExpression expression, com.intellij.psi.ResolveResult[] results) {
    return results.length == 1;
  }

  public static boolean isTypeScriptDeclarationMerging(com.intellij.psi.ResolveResult[] results) {
    // Fixed false in this stub; the plug-in checks whether the results are merged TypeScript
    // declarations.
    return false;
  }

  public static boolean ownerHasExplicitThisParameter(PsiElement element) {
    return false;
  }
}
