// Stand-in for the host program: the parser definitions registered per language (under lang.parserDefinition).
package com.intellij.lang;

import com.intellij.ide.plugins.PluginRegistry;

public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  /** The registered parser definition of the language, or null when none is. */
  public ParserDefinition forLanguage(Language language) {
    for (Object o : PluginRegistry.getInstance().getExtensionsForKey("com.intellij.lang.parserDefinition", language.getID())) {
      if (o instanceof ParserDefinition definition) return definition;
    }
    return null;
  }
}
