// Stand-in for the host program: the running tasks' progress (nothing is cancelled here).
package com.intellij.openapi.progress;

public class ProgressManager {
  public static void checkCanceled() {
  }
}
