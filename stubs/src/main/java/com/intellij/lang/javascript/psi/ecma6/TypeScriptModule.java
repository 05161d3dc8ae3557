// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSNamedElement;

public interface TypeScriptModule extends JSNamedElement {


  com.intellij.psi.PsiElement getNameIdentifier();

  boolean hasImplicitExportForDeclarations();

  boolean isAugmentation();

  boolean isGlobalScopeAugmentation();

  boolean isInternal();
}
