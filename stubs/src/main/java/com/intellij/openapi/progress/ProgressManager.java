// Stand-in for the host program: the running tasks' progress (nothing is cancelled here).
package com.intellij.openapi.progress;

public class ProgressManager {
  public static void checkCanceled() {
  }

  private static final ProgressManager ourInstance = new ProgressManager();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public void executeProcessUnderProgress(Runnable process, ProgressIndicator indicator) {
    process.run();
  }

  /** Runs the task in place (no progress dialog here); true when it ran to its end. */
  public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled, com.intellij.openapi.project.Project project) {
    process.run();
    return true;
  }
}
