// Stand-in for the host program: work a plug-in registers to run when a project has been opened (the start runs it).
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public interface StartupActivity {
  void runActivity(Project project);
}
