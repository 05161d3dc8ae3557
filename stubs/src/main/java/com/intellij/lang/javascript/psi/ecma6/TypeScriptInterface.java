// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSNamedElement;

public interface TypeScriptInterface extends JSNamedElement {


  String getQualifiedName();

  default com.intellij.psi.PsiElement getBody() {
    return null;
  }
}
