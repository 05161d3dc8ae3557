// Stand-in for the JavaScript plug-in: a resolve processor that looks for one name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.processors;

import com.intellij.psi.scope.PsiScopeProcessor;

public interface JSResolveProcessor extends PsiScopeProcessor {
  String getName();
}
