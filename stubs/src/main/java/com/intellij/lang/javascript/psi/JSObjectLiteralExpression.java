// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSExpression {
  JSProperty[] getProperties();

  default JSProperty findProperty(String name) {
    for (JSProperty property : getProperties()) {
      if (name.equals(property.getName())) return property;
    }
    return null;
  }

  default boolean isEmpty() {
    return getProperties().length == 0;
  }

  default JSElement[] getPropertiesIncludingSpreads() {
    return getProperties();
  }
}
