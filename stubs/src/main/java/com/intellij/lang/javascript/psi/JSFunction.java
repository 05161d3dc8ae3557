// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

public interface JSFunction extends JSElement {
  String getName();
}
