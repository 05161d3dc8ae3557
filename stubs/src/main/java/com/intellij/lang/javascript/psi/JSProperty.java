// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSProperty extends JSElement {
  String getName();

  PsiElement getNameIdentifier();

  JSExpression getValue();

  boolean isGetProperty();

  boolean isSetProperty();
}
