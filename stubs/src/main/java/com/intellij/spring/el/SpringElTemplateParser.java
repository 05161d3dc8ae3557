// Stand-in for the Spring EL support: finds the expressions in a template text (the template language is not parsed here: none).
package com.intellij.spring.el;

import com.intellij.openapi.util.TextRange;

import java.util.Collections;
import java.util.List;

public class SpringElTemplateParser {
  public static List<TextRange> parse(String text) {
    return Collections.emptyList();
  }
}
