// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSStatement {
  enum VarKeyword {VAR, LET, CONST}

  VarKeyword getVarKeyword();

  JSVariable[] getVariables();

  default JSVariable[] getStubSafeVariables() {
    return getVariables();
  }
}
