// Stand-in for the host program: a language of source files.
package com.intellij.lang;

public abstract class Language {
  private final String myId;

  protected Language(String id) {
    myId = id;
  }

  public String getID() {
    return myId;
  }

  public boolean isKindOf(Language another) {
    return this == another;
  }
}
