// Stand-in for the host program: a project's settings store (every project here keeps a .idea folder).
package com.intellij.project;

import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.components.impl.stores.IProjectStore;
import com.intellij.openapi.project.Project;

public final class ProjectKt {
  public static IProjectStore getStateStore(Project project) {
    return new IProjectStore(project);
  }

  public static boolean isDirectoryBased(Project project) {
    return getStateStore(project).getStorageScheme() == StorageScheme.DIRECTORY_BASED;
  }
}
