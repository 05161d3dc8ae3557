// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a prefix operation (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.tree.IElementType;

public interface JSPrefixExpression extends JSExpression {
  JSExpression getExpression();

  IElementType getOperationSign();
}
