// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSParenthesizedExpression extends JSExpression {

  default JSExpression getInnerExpression() {
    return null;
  }
}
