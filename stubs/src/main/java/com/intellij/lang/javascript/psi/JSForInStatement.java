// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a for-in or for-of loop (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSForInStatement extends JSStatement {
  JSExpression getCollectionExpression();

  boolean isForEach();

  JSExpression getVariableExpression();
}
