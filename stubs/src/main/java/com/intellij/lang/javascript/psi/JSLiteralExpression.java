// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {
  Object getValue();

  JSLiteralExpressionKind getExpressionKind(boolean computeExactNumericKind);
  boolean isNumericLiteral();

  default String getSignificantValue() {
    return getText();
  }
}
