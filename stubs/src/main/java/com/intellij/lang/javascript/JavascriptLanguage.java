// Stand-in for the JavaScript plug-in's language (parsers and PSI are not part of this build).
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

public class JavascriptLanguage extends Language {
  public static final JavascriptLanguage INSTANCE = new JavascriptLanguage();

  protected JavascriptLanguage() {
    super("JavaScript");
  }
}
