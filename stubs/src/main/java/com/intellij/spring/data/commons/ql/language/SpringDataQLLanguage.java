// Stand-in for the Spring Data support: the Spring Data query language.
package com.intellij.spring.data.commons.ql.language;

import com.intellij.lang.Language;

public class SpringDataQLLanguage extends Language {
  public static final SpringDataQLLanguage INSTANCE = new SpringDataQLLanguage();

  private SpringDataQLLanguage() {
    super("SpringDataQL");
  }

  public String getDisplayName() {
    return getID();
  }
}
