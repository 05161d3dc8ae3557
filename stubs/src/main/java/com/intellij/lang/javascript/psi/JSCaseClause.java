// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a case or default clause (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSCaseClause extends JSElement {
  boolean isDefault();

  JSExpression getCaseExpression();
}
