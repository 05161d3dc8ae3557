package com.intellij.lang.javascript.linter;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A linter problem about a whole file, shown as a banner above its editors. */
public class JSLinterFileLevelAnnotation {
  private final String myMessage;

  public JSLinterFileLevelAnnotation(@NotNull String message) {
    myMessage = message;
  }

  public JSLinterFileLevelAnnotation(@NotNull JSLinterFileLevelAnnotation annotation) {
    this(annotation.myMessage);
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSLinterFileLevelAnnotation a && a.myMessage.equals(myMessage);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myMessage);
  }
}
