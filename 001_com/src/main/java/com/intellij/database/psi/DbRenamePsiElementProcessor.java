package com.intellij.database.psi;

import com.intellij.database.model.DasObject;
import com.intellij.database.schemaEditor.model.DeRoutine;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Renames of database objects. */
public final class DbRenamePsiElementProcessor {
  private DbRenamePsiElementProcessor() {
  }

  /** The model object a schema editor object was made from (none for a new one); other objects as they are. */
  public static @Nullable Object unwrapDeElement(@NotNull DasObject element) {
    return element instanceof DeRoutine ? ((DeRoutine)element).getOrigin() : element;
  }
}
