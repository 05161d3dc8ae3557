// Stand-in for the host program: the project's roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

public final class ProjectRootManager {
  private final Project myProject;

  private ProjectRootManager(Project project) {
    myProject = project;
  }

  public static ProjectRootManager getInstance(Project project) {
    // A new one on every call here, not one per project.
    return new ProjectRootManager(project);
  }

  public ProjectFileIndex getFileIndex() {
    return ProjectFileIndex.getInstance(myProject);
  }
}
