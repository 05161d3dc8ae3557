// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

public interface JSInitializerOwner extends JSElement {
  JSExpression getInitializer();
  String getName();
}
