// Stand-in for the JavaScript plug-in: a type processor that resolves a name through the types found (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public abstract class ResolveProcessor implements JSTypeProcessor, PsiScopeProcessor {
  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    return true;
  }
}
