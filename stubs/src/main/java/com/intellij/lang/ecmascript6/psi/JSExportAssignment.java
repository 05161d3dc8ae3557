// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSExportAssignment extends JSElement {

  default String getInitializerReference() {
    return null;
  }

  default com.intellij.lang.javascript.psi.JSElement getStubSafeElement() {
    return null;
  }
}
