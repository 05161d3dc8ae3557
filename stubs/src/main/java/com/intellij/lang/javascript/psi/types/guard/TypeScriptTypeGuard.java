// Stand-in for the JavaScript plug-in: TypeScript's control-flow narrowing of a reference (the control-flow engine is not part of this build).
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.psi.PsiElement;

public class TypeScriptTypeGuard extends JSControlFlowTypeGuard {
  public TypeScriptTypeGuard(JSReferenceExpression reference) {
    super(reference);
  }

  /** A checker with the project's strict null checks. */
  public static JSTypeGuardChecker createTypeScriptTypeGuard(JSReferenceExpression reference, JSType startType, PsiElement resolveElement) {
    return new JSTypeGuardChecker(reference, startType, false, false, TypeScriptConfigUtil.strictNullChecks(reference));
  }
}
