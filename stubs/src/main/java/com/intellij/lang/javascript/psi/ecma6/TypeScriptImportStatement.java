// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSStatement;

public interface TypeScriptImportStatement extends JSStatement {

  default java.util.Collection<? extends com.intellij.psi.PsiElement> findReferencedElements() {
    return java.util.Collections.emptyList();
  }
}
