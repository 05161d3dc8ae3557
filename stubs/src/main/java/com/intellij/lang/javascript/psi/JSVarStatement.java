// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSStatement {
  enum VarKeyword {VAR, LET, CONST}

  VarKeyword getVarKeyword();

  JSVariable[] getVariables();
}
