// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

public interface JSConditionalExpression extends JSExpression {
  JSExpression getCondition();

  JSExpression getThen();

  JSExpression getElse();
}
