// Stand-in for the JavaScript plug-in: a resolve processor for one name (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.scope.PsiScopeProcessor;

public abstract class JSResolveProcessorBase implements PsiScopeProcessor {
  protected final String myName;

  protected JSResolveProcessorBase(String name) {
    myName = name;
  }
}
