// Stand-in for the JavaScript plug-in: documentation helpers.
package com.intellij.lang.javascript.documentation;

public final class JSDocumentationUtils {
  /** The key of a library documentation URL: its last path part without version and ".js" ("jquery-1.9.min.js" gives "jquery"). */
  public static String getBaseKey(String url) {
    String name = url.substring(url.lastIndexOf('/') + 1);
    if (name.endsWith(".js")) name = name.substring(0, name.length() - 3);
    if (name.endsWith(".min")) name = name.substring(0, name.length() - 4);
    int dash = name.indexOf('-');
    return dash > 0 ? name.substring(0, dash) : name;
  }

  public static com.intellij.psi.PsiComment findDocComment(com.intellij.psi.PsiElement element) {
    return null;
  }

  public static boolean mayRelateTo(com.intellij.lang.javascript.psi.jsdoc.JSDocComment comment, com.intellij.psi.PsiElement element) {
    return false;
  }

  public static com.intellij.lang.javascript.psi.jsdoc.JSDocComment findOwnDocComment(com.intellij.psi.PsiElement element) {
    return null;
  }

  public static com.intellij.lang.javascript.psi.JSType findContextType(com.intellij.psi.PsiElement element) {
    return null;
  }

  public static com.intellij.lang.javascript.psi.JSType findTypeFromInlineComment(com.intellij.lang.javascript.psi.JSExpression expression) {
    return null;
  }
}
