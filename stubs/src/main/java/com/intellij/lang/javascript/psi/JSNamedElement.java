// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSNamedElement extends JSElement, com.intellij.psi.PsiNamedElement {


  String getName();

  com.intellij.lang.ASTNode findNameIdentifier();
}
