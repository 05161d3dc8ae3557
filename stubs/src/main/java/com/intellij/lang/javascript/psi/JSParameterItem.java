// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSParameterItem extends JSParameterListElement {
  String getName();

  default JSType getSimpleType() {
    JSParameterTypeDecorator decorator = getTypeDecorator();
    return decorator == null ? null : decorator.getSimpleType();
  }

  default boolean isRest() {
    return false;
  }
}
