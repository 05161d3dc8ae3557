// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSFunctionItem extends JSElement {

  default boolean isGetProperty() {
    return false;
  }

  default JSParameterItem[] getParameters() {
    return new JSParameterItem[0];
  }

  default JSType getReturnType() {
    return null;
  }
}
