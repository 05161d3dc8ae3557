// Stand-in for the JavaScript plug-in: a JavaScript dialect (ECMAScript 6, TypeScript...).
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

public class JSLanguageDialect extends Language {
  private final DialectOptionHolder myOptionHolder;

  protected JSLanguageDialect(String id) {
    this(id, new DialectOptionHolder(false, false));
  }

  protected JSLanguageDialect(String id, DialectOptionHolder optionHolder) {
    super(id);
    myOptionHolder = optionHolder;
  }

  public DialectOptionHolder getOptionHolder() {
    return myOptionHolder;
  }
}
