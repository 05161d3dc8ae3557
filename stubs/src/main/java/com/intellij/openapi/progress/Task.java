// Stand-in for the host program: a task run with progress; a modal one runs in place when queued.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class Task {
  public abstract void run(@NotNull ProgressIndicator indicator);

  public abstract static class Modal extends Task {
    public Modal(Project project, String title, boolean canBeCancelled) {
    }

    public void queue() {
      run(new EmptyProgressIndicator());
    }
  }
}
