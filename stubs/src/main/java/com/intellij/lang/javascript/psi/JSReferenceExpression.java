// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSReferenceExpression extends JSQualifiedExpression {
  String getReferenceName();
  PsiElement resolve();
}
