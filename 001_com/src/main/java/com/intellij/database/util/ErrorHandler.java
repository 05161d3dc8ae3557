package com.intellij.database.util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the errors of a task that goes on after them, to be told at its end.
 */
public class ErrorHandler {
  private final List<String> myErrors = new ArrayList<>();

  public synchronized void addError(@Nullable String message, @Nullable Throwable t) {
    myErrors.add(message != null ? message : t != null ? t.toString() : "Unknown error");
  }

  /** The errors, one a line; empty when there was none. */
  public synchronized @NotNull String getSummary() {
    return String.join("\n", myErrors);
  }
}
