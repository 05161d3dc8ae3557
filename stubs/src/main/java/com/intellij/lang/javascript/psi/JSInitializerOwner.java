// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSInitializerOwner extends JSElement {
  JSExpression getInitializer();
  String getName();

  default JSExpression getInitializerOrStub() {
    return getInitializer();
  }

  default boolean hasOwnInitializer() {
    return getInitializer() != null;
  }
}
