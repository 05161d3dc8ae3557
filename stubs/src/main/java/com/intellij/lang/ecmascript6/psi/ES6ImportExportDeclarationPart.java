// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a part of an import or export (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportExportDeclarationPart extends JSElement {

  default String getDeclaredName() {
    return null;
  }
}
