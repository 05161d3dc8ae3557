// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportExportSpecifierAlias extends JSElement {

  default com.intellij.psi.PsiElement findAliasedElement() {
    return null;
  }
}
