// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: an array literal (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSArrayLiteralExpression extends JSExpression {
  JSExpression[] getExpressions();

  default java.util.stream.Stream<JSExpression> getExpressionStream() {
    return java.util.Arrays.stream(getExpressions());
  }

  default boolean isEmpty() {
    return getExpressions().length == 0;
  }
}
