// Stand-in for the Spring EL support: the Spring expression language.
package com.intellij.spring.el;

import com.intellij.lang.Language;

public class SpringELLanguage extends Language {
  public static final SpringELLanguage INSTANCE = new SpringELLanguage();

  private SpringELLanguage() {
    super("SpEL");
  }
}
