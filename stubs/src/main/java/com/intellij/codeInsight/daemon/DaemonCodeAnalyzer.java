// Stand-in for the host program: runs the highlighting passes of open files (no editors here: a restart is only counted).
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;

public class DaemonCodeAnalyzer {
  private int myRestarts;

  public static DaemonCodeAnalyzer getInstance(Project project) {
    return new DaemonCodeAnalyzer();
  }

  public void restart() {
    myRestarts++;
  }
}
