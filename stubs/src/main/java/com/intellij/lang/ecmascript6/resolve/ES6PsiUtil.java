// Stand-in for the JavaScript plug-in: ECMAScript 6 module helpers.
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.psi.PsiFile;

public final class ES6PsiUtil {
  /** The module (declaration or file) that holds the element. */
  public static PsiElement findExternalModule(PsiElement element) {
    for (PsiElement e = element.getParent(); e != null; e = e.getParent()) {
      if (e instanceof TypeScriptModule || e instanceof PsiFile) return e;
    }
    return null;
  }

  public static com.intellij.lang.javascript.psi.JSElement findDefaultExport(com.intellij.lang.javascript.psi.JSFile file) {
    return null;
  }

  public static com.intellij.lang.ecmascript6.psi.ES6ImportCall getImportCallIfContinuationParameter(com.intellij.lang.javascript.psi.JSParameterListElement parameter) {
    return null;
  }
}
