// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a postfix operation (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.tree.IElementType;

public interface JSPostfixExpression extends JSExpression {
  JSExpression getExpression();

  IElementType getOperationSign();
}
