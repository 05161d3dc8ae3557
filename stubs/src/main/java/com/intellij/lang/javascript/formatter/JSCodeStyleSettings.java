// Stand-in for the JavaScript plug-in: the JavaScript code style.
package com.intellij.lang.javascript.formatter;

import com.intellij.psi.PsiElement;

public class JSCodeStyleSettings {
  /** The statement end the code style asks for: a semicolon. */
  public static String getSemicolon(PsiElement context) {
    return ";";
  }

  /** The quote the code style asks for string literals: a double quote. */
  public static String getQuote(PsiElement context) {
    return "\"";
  }
}
