package com.intellij.database.schemaEditor.generation;

import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.ActionCallback;

import org.jetbrains.annotations.NotNull;

/** What the DDL of an editing session is built in: the editor's context, and the running of work it needs. */
public class DdlBuildingContext {
  private static final Logger LOG = Logger.getInstance(DdlBuildingContext.class);

  private final DatabaseEditorContext myContext;

  public DdlBuildingContext(@NotNull DatabaseEditorContext context) {
    myContext = context;
  }

  public @NotNull DatabaseEditorContext getContext() {
    return myContext;
  }

  /** Runs the task (here in place, so it has ended on return): done when it ends, rejected when it fails. */
  public @NotNull ActionCallback process(@NotNull Runnable task) {
    ActionCallback callback = new ActionCallback();
    try {
      task.run();
      callback.setDone();
    }
    catch (RuntimeException e) {
      LOG.warn("DDL building task failed", e);
      callback.setRejected();
    }
    return callback;
  }
}
