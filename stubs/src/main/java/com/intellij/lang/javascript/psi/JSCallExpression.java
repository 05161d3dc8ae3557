// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSCallExpression extends JSCallLikeExpression {
  JSExpression getMethodExpression();

  JSArgumentList getArgumentList();

  default boolean isRequireCall() {
    return false;
  }

  default JSExpression getStubSafeMethodExpression() {
    return getMethodExpression();
  }

  @Override
  default JSExpression[] getArguments() {
    JSArgumentList list = getArgumentList();
    return list == null ? JSExpression.EMPTY_ARRAY : list.getArguments();
  }
}
