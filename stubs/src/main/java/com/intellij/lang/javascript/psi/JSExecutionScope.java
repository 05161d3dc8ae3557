// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a scope code runs in (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSExecutionScope extends JSElement {
}
