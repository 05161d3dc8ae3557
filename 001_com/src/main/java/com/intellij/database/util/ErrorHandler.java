package com.intellij.database.util;

import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the errors of a long job (such as loading data sources) to report them together.
 */
public class ErrorHandler {
  private final List<String> myErrors = new ArrayList<>();

  /**
   * A missing message is taken from the error.
   */
  public synchronized void addError(@Nullable String message, @Nullable Throwable error) {
    myErrors.add(message != null ? message : String.valueOf(error));
  }

  /**
   * The errors one to a line (an HTML line break between them); empty when there were none.
   */
  public synchronized @NotNull String getSummary() {
    return StringUtil.join(myErrors, "<br>");
  }
}
