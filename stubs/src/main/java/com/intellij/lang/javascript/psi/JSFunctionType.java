// Stand-in for the JavaScript plug-in: a function type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;


import java.util.List;

public interface JSFunctionType extends JSType {
  List<JSParameterTypeDecorator> getParameters();

  JSType getReturnType();

  boolean hasGenericArguments();

  default JSFunctionItem getSourceFunctionItem() {
    return null;
  }

  default JSType getThisType() {
    return null;
  }

  default JSFunctionType copyWithReturnType(JSType returnType) {
    return this;
  }
}
