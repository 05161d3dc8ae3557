// Stand-in for the JavaScript plug-in: an imported default binding (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public interface ES6ImportedExportedDefaultBinding extends PsiElement {
  Collection<PsiElement> findReferencedElements();
}
