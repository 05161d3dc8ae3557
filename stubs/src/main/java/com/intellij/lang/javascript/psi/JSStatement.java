// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi;

public interface JSStatement extends JSElement {
  JSStatement addStatementBefore(JSStatement statement);
}
