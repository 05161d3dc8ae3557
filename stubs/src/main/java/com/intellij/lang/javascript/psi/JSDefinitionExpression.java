// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSDefinitionExpression extends JSExpression {
  JSExpression getInitializer();

  default com.intellij.lang.javascript.psi.JSExpression getNamespace() {
    return null;
  }

  default String getName() {
    return null;
  }

  default String getInitializerReference() {
    return null;
  }

  default JSExpression getInitializerOrStub() {
    return getInitializer();
  }

  default JSExpression getExpression() {
    return null;
  }

  default JSType getType() {
    return null;
  }

  default String getQualifiedName() {
    return getName();
  }

  default boolean isNamespaceExplicitlyDeclared() {
    return false;
  }
}
