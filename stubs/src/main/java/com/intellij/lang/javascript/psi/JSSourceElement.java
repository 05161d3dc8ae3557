// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a statement or declaration of a body (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSSourceElement extends JSElement {
}
