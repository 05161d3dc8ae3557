// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

public class JSLanguageDialect extends Language {
  protected JSLanguageDialect(String id) {
    super(id);
  }
}
