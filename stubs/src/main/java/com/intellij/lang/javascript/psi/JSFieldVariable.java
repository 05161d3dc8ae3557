// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a field (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSFieldVariable extends JSVariable, com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement {
}
