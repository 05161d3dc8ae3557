// Stand-in for the host program: runs a change as an undoable command (runs it at once).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;

public class WriteCommandAction {
  public static Builder writeCommandAction(Project project) {
    return new Builder();
  }

  public static class Builder {
    public Builder withName(String name) {
      return this;
    }

    public Builder withUndoConfirmationPolicy(UndoConfirmationPolicy policy) {
      return this;
    }

    public <E extends Throwable> void run(com.intellij.util.ThrowableRunnable<E> action) throws E {
      action.run();
    }

    public <R, E extends Throwable> R compute(ThrowableComputable<R, E> action) throws E {
      return action.compute();
    }
  }

  public static void runWriteCommandAction(Project project, Runnable runnable) {
    runnable.run();
  }

  /** Runs the change as a named command over the files (at once). */
  public static void runWriteCommandAction(Project project, String commandName, String groupId, Runnable runnable,
                                           com.intellij.psi.PsiFile... files) {
    runnable.run();
  }
}
