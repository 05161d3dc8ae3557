package com.intellij.database.model.diff;

import com.intellij.diff.requests.DiffRequest;

import org.jetbrains.annotations.NotNull;

/** A diff of two database elements, shown as a directory diff of their children. */
public class SchemaDiffRequest extends DiffRequest {
  private final DbDiffElement mySource;
  private final DbDiffElement myTarget;

  public SchemaDiffRequest(@NotNull DbDiffElement source, @NotNull DbDiffElement target) {
    mySource = source;
    myTarget = target;
  }

  public @NotNull DbDiffElement getSource() {
    return mySource;
  }

  public @NotNull DbDiffElement getTarget() {
    return myTarget;
  }
}
