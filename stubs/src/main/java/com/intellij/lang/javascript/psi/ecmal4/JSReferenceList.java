// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: an extends or implements list (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSReferenceList extends JSElement {

  default com.intellij.lang.javascript.psi.JSExpression[] getExpressions() {
    return com.intellij.lang.javascript.psi.JSExpression.EMPTY_ARRAY;
  }
}
