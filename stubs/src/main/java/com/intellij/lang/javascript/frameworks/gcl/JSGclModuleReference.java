// Stand-in for the JavaScript plug-in: a reference to a Closure Library module (the parser is not part of this build).
package com.intellij.lang.javascript.frameworks.gcl;

import com.intellij.psi.PsiElement;

public interface JSGclModuleReference {
  PsiElement resolve();

  com.intellij.psi.ResolveResult[] multiResolve(boolean incompleteCode);

  PsiElement getElement();

  com.intellij.lang.javascript.psi.JSQualifiedName getQualifiedName();
}
