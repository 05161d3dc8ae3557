// Stand-in for the JavaScript plug-in: a visitor that walks into the children (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public class JSRecursiveWalkingElementVisitor extends JSElementVisitor {
  public void visitJSReturnStatement(JSReturnStatement node) {
    visitElement(node);
  }

  public void visitJSFunctionExpression(JSFunctionExpression node) {
    visitElement(node);
  }

  public void visitJSFunctionDeclaration(JSFunction node) {
    visitElement(node);
  }
}
