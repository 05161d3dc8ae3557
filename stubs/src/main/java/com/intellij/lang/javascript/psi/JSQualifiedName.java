// Stand-in for the JavaScript plug-in: a dotted name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSQualifiedName {
  String getName();

  JSQualifiedName getParent();
}
