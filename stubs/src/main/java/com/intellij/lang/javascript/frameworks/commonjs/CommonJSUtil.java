// Stand-in for the JavaScript plug-in: CommonJS module helpers; no module resolution here, so no files are found.
package com.intellij.lang.javascript.frameworks.commonjs;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

public final class CommonJSUtil {
  private CommonJSUtil() {
  }

  /** Whether a qualified name is CommonJS's exports object: "exports" or "module.exports". */
  public static boolean isExportNamespace(Object name) {
    String text = String.valueOf(name);
    return text.equals("exports") || text.equals("module.exports");
  }

  public static Collection<JSFile> resolveReferencedElements(PsiElement context, String moduleName) {
    return Collections.emptyList();
  }

  public static Collection<PsiElement> findReferencedModulesIfRequireCall(com.intellij.lang.javascript.psi.JSCallExpression call) {
    return new java.util.ArrayList<>();
  }

  public static Collection<PsiElement> resolveJSDocCommentModules(com.intellij.lang.javascript.psi.JSType type, PsiElement context) {
    return new java.util.ArrayList<>();
  }
}
