// Stand-in for the database meta-model: creates models over a text storage.
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

public class ModelFactory {
  private final TextStorage myTextStorage;

  public ModelFactory(@NotNull TextStorage textStorage) {
    myTextStorage = textStorage;
  }

  public @NotNull TextStorage getTextStorage() {
    return myTextStorage;
  }
}
