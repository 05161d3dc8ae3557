// Stand-in for the JavaScript plug-in: tells whether an expression is read or written.
package com.intellij.lang.javascript.findUsages;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;

public class JSReadWriteAccessDetector extends ReadWriteAccessDetector {
  public static final JSReadWriteAccessDetector ourInstance = new JSReadWriteAccessDetector();

  /** An expression under a definition (the left side of an assignment) is written; any other is read. */
  @Override
  public Access getExpressionAccess(PsiElement expression) {
    return expression instanceof JSDefinitionExpression || expression.getParent() instanceof JSDefinitionExpression ? Access.Write : Access.Read;
  }
}
