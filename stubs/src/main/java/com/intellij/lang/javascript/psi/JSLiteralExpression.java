// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {
  Object getValue();

  JSLiteralExpressionKind getExpressionKind(boolean computeExactNumericKind);
  boolean isNumericLiteral();
}
