// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a spread (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSSpreadExpression extends JSExpression {
  JSExpression getExpression();
}
