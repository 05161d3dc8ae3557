// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a call or new (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSCallLikeExpression extends JSExpression {
  JSExpression getMethodExpression();

  default JSExpression[] getArguments() {
    return JSExpression.EMPTY_ARRAY;
  }

  default boolean isNewExpression() {
    return false;
  }

  default java.util.List<JSType> getArgumentTypes(boolean evaluate) {
    return new java.util.ArrayList<>();
  }

  default com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration[] getTypeArguments() {
    return com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration.EMPTY_ARRAY;
  }

  default JSType getQualifierType() {
    return null;
  }
}
