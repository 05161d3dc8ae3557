// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSNamedElement;

public interface JSQualifiedNamedElement extends JSNamedElement {

  default String getQualifiedName() {
    return getName();
  }
}
