// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;

public interface JSParameter extends JSVariable, JSParameterListElement, JSParameterItem {
  JSAttributeList getAttributeList();

  JSType getType();

  boolean isRest();

  boolean isOptional();

  default JSFunction getDeclaringFunction() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, JSFunction.class);
  }
}
