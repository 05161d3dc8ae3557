// Stand-in for the host program: runs work once a project is initialized (a project here is initialized when opened, so the work runs at once).
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public class StartupManager {
  private final Project myProject;

  private StartupManager(Project project) {
    myProject = project;
  }

  public static StartupManager getInstance(Project project) {
    return new StartupManager(project);
  }

  public void runWhenProjectIsInitialized(Runnable action) {
    if (myProject.isInitialized()) action.run();
  }
}
