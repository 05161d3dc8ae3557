// Stand-in for the JavaScript plug-in: visits nodes of parsed JavaScript.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElementVisitor;

public class JSElementVisitor extends PsiElementVisitor {
  public void visitJSCallExpression(JSCallExpression node) {
    visitElement(node);
  }
}
