// Stand-in for the JavaScript plug-in: the index of AMD modules; no index here, so nothing is found.
package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.psi.PsiFile;

public final class JSAmdModulesIndex {
  private JSAmdModulesIndex() {
  }

  public static JSFunctionExpression findDefaultAmdModule(PsiFile file) {
    return null;
  }
}
