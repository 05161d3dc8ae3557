// Stand-in for the JavaScript plug-in: a node of parsed JavaScript that declares something (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface JSPsiElementBase extends JSQualifiedNamedElement {
  default JSQualifiedName getNamespace() {
    return null;
  }
}
