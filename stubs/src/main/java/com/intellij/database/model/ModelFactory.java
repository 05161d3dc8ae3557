// Stand-in for the database meta-model: creates models over a text storage.
package com.intellij.database.model;

import com.intellij.database.model.basic.BasicModModel;

import org.jetbrains.annotations.NotNull;

public class ModelFactory {
  /** Creates an empty model of one database kind. */
  public interface Factory {
    @NotNull BasicModModel createModelFactory();
  }

  private final TextStorage myTextStorage;

  public ModelFactory(@NotNull TextStorage textStorage) {
    myTextStorage = textStorage;
  }

  public @NotNull TextStorage getTextStorage() {
    return myTextStorage;
  }
}
