// Stand-in for the JavaScript plug-in: a type processor that resolves the members of a qualified name (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.scope.PsiScopeProcessor;

public abstract class QualifiedItemProcessor implements JSTypeProcessor {
  public enum TypeResolveState {Unknown, Resolved, Undefined}

  public TypeResolveState resolved = TypeResolveState.Unknown;

  /** Hands the resolved element to the processor as it is; no members are indexed here. */
  public static boolean processResolvedElement(PsiElement resolve, JSEvaluateContext context, PsiScopeProcessor processor, PsiElement place) {
    return resolve.processDeclarations(processor, com.intellij.psi.ResolveState.initial(), null, place);
  }

  @Override
  public void process(JSType type, JSEvaluateContext context, PsiElement source) {
  }
}
