// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSDestructuringProperty extends JSElement {
  String getName();

  default boolean isRest() {
    return false;
  }
}
