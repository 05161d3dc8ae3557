// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a switch statement (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSSwitchStatement extends JSStatement {
  JSCaseClause[] getCaseClauses();

  JSExpression getSwitchExpression();
}
