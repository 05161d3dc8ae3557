// Stand-in for the JavaScript plug-in: a parameter's place in a function type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSParameterTypeDecorator {
  JSType getSimpleType();

  default JSType getInferredType() {
    return getSimpleType();
  }

  default String getName() {
    return null;
  }

  default boolean isOptional() {
    return false;
  }

  default boolean isRest() {
    return false;
  }

  default boolean isExplicitlyDeclared() {
    return false;
  }
}
