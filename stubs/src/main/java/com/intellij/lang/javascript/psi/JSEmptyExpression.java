// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: an empty expression (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSEmptyExpression extends JSExpression {
}
