// Stand-in for the JavaScript plug-in: the built-in JavaScript libraries (the library files are not part of this build).
package com.intellij.lang.javascript.library;

import com.intellij.psi.PsiElement;

public final class JSCorePredefinedLibrariesProvider {
  private JSCorePredefinedLibrariesProvider() {
  }

  /** lib.*.d.ts and the like: TypeScript's names for the ECMAScript library files. */
  public static boolean isECMAScriptLibraryFileName(String fileName) {
    return fileName != null && fileName.startsWith("lib.") && fileName.endsWith(".d.ts");
  }

  public static boolean isLibraryElement(PsiElement element) {
    return element != null && element.getContainingFile() != null && isECMAScriptLibraryFileName(element.getContainingFile().getName());
  }
}
