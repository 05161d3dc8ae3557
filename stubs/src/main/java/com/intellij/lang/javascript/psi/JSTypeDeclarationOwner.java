// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSTypeDeclarationOwner extends JSElement {
  JSType getType();

  default com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration getTypeElement() {
    return null;
  }
}
