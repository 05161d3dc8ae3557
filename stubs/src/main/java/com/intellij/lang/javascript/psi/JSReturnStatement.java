// Stand-in for the JavaScript plug-in: a return statement (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSReturnStatement extends JSStatement {
  JSExpression getExpression();
}
