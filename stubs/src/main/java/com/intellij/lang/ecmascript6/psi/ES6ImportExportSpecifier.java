// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.ResolveResult;

public interface ES6ImportExportSpecifier extends JSElement {
  ResolveResult[] resolveOverAliases();

  default com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifierAlias getAlias() {
    return null;
  }

  default String getDeclaredName() {
    return getText();
  }
}
