// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

public interface JSVariable extends JSInitializerOwner {
  String getName();

  JSVarStatement getStatement();
}
