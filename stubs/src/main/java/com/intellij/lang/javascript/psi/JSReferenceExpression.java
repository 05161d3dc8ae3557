// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSReferenceExpression extends JSQualifiedExpression {
  String getReferenceName();
  PsiElement resolve();

  default com.intellij.psi.ResolveResult[] multiResolve(boolean incompleteCode) {
    PsiElement resolved = resolve();
    return resolved == null ? com.intellij.psi.ResolveResult.EMPTY_ARRAY
                            : new com.intellij.psi.ResolveResult[]{() -> resolved};
  }
}
