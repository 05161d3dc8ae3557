// Stand-in for the host program: the extensions of a point registered per language (by the tag's language attribute).
package com.intellij.lang;

import com.intellij.openapi.util.KeyedExtensionCollector;

import java.util.List;

public class LanguageExtension<T> extends KeyedExtensionCollector<T, Language> {
  public LanguageExtension(String epName) {
    super(epName);
  }

  @Override
  protected String keyToString(Language key) {
    return key.getID();
  }

  /** The first extension registered for the language, or null when none is. */
  public T forLanguage(Language language) {
    List<T> extensions = forKey(language);
    return extensions.isEmpty() ? null : extensions.get(0);
  }
}
