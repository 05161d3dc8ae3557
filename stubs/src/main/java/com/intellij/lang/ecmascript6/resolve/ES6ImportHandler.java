// Stand-in for the JavaScript plug-in: resolves ECMAScript 6 imports (the index is not part of this build).
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.psi.PsiElement;

public class ES6ImportHandler {
  /** What a module exports. */
  public static class ES6ExportCache {
    private final boolean myHasExportStatements;

    public ES6ExportCache(boolean hasExportStatements) {
      myHasExportStatements = hasExportStatements;
    }

    public boolean hasExportStatements() {
      return myHasExportStatements;
    }
  }

  /** The exports of a module; the index is not part of this build, so none are known. */
  public static ES6ExportCache getExportedCacheForModule(PsiElement module) {
    return null;
  }
}
