// Stand-in for the host program: shows a task's progress and tells whether the user cancelled it.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void setText(String text);

  void setFraction(double fraction);

  void setIndeterminate(boolean indeterminate);

  boolean isCanceled();

  /** Stops the work by throwing when the user cancelled it. */
  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }
}
