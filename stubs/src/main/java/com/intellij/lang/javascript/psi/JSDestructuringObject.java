// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringObject extends JSDestructuringContainer {
  JSDestructuringProperty[] getProperties();
}
