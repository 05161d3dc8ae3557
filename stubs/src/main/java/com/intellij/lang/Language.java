// Stand-in for the host program: a language of source files; every language created is known by its id.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * isKindOf matches only the same language here, where the platform also accepts dialects based on
 * it.
 */
public abstract class Language {
  private static final Map<String, Language> ourRegistered = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") {
  };

  private final String myId;

  protected Language(String id) {
    myId = id;
    ourRegistered.putIfAbsent(id, this);
  }

  public String getID() {
    return myId;
  }

  public com.intellij.openapi.fileTypes.FileType getAssociatedFileType() {
    return null;
  }

  public String getDisplayName() {
    return myId;
  }

  public static java.util.Collection<Language> getRegisteredLanguages() {
    return ourRegistered.values();
  }

  public static Language findLanguageByID(String id) {
    return id == null ? null : ourRegistered.get(id);
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }

  public boolean isKindOf(Language another) {
    return this == another;
  }
}
