// Stand-in for the host program: where a project keeps its settings (here the .idea folder in the project folder).
package com.intellij.openapi.components.impl.stores;

import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.project.Project;

public class IProjectStore {
  private final Project myProject;

  public IProjectStore(Project project) {
    myProject = project;
  }

  public StorageScheme getStorageScheme() {
    return StorageScheme.DIRECTORY_BASED;
  }

  public String getDirectoryStorePath() {
    return myProject.getBasePath().replace('\\', '/') + "/.idea";
  }
}
