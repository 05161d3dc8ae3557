// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSProperty extends JSElement {
  String getName();

  PsiElement getNameIdentifier();

  JSExpression getValue();

  boolean isGetProperty();

  boolean isSetProperty();

  default String getInitializerReference() {
    return null;
  }

  default JSFunction tryGetFunctionInitializer() {
    return getValue() instanceof JSFunction ? (JSFunction)getValue() : null;
  }

  default JSType getType() {
    return null;
  }

  default JSObjectLiteralExpression getObjectLiteralExpressionInitializer() {
    return getValue() instanceof JSObjectLiteralExpression ? (JSObjectLiteralExpression)getValue() : null;
  }
}
