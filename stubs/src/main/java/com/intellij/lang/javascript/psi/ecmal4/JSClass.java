// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSClass extends JSElement {

  com.intellij.psi.PsiElement getNameIdentifier();

  String getName();

  default String getQualifiedName() {
    return getName();
  }

  default boolean isInterface() {
    return false;
  }

  default JSClass[] getSuperClasses() {
    return new JSClass[0];
  }
}
