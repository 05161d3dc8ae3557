// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSTypeDeclaration extends JSElement {


  JSTypeDeclaration[] EMPTY_ARRAY = new JSTypeDeclaration[0];

  default com.intellij.lang.javascript.psi.JSType getJSType() {
    return null;
  }
}
