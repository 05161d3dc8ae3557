package com.intellij.lang.javascript.service.protocol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A command for a language service. */
public interface JSLanguageServiceCommand {
  @NotNull
  String getCommand();

  /** The data sent for the command. */
  @Nullable
  JSLanguageServiceObject toSerializableObject();
}
