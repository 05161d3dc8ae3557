// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSParameterListElement extends JSElement {
  JSParameterListElement[] EMPTY_ARRAY = new JSParameterListElement[0];

  default JSParameterTypeDecorator getTypeDecorator() {
    return null;
  }

  default String getName() {
    return null;
  }
}
