// Stand-in for the JavaScript plug-in: collects resolve results (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

public final class ResolveResultSink {
  private ResolveResultSink() {
  }

  /** An import or export specifier resolves to nothing further here. */
  public static ResolveResult[] resolveImportExportSpecifiers(PsiElement element) {
    return ResolveResult.EMPTY_ARRAY;
  }
}
