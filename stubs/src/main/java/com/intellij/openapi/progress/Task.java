// Stand-in for the host program: a task run with progress; a modal one runs in place when queued.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class Task {
  public abstract void run(@NotNull ProgressIndicator indicator);

  /** A task in the background (here it runs in place when queued). */
  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title, boolean canBeCancelled) {
    }

    public void queue() {
      run(new EmptyProgressIndicator());
    }
  }

  public abstract static class Modal extends Task {
    public Modal(Project project, String title, boolean canBeCancelled) {
    }

    public void queue() {
      run(new EmptyProgressIndicator());
    }
  }
}
