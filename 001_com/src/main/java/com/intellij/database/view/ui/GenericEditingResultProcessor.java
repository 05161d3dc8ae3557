package com.intellij.database.view.ui;

import com.intellij.database.model.DasObject;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.sql.psi.SqlElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Turns what an object editor produced into statements. */
public final class GenericEditingResultProcessor {
  private GenericEditingResultProcessor() {
  }

  /**
   * The statement of the editor's own script that defines the object, or null. The editor's script
   * lives in its editing session, which the context does not hold, so no statement is found.
   */
  public static @Nullable SqlElement getSqlElement(@NotNull DasObject object, @NotNull DatabaseEditorContext context) {
    return null;
  }
}
