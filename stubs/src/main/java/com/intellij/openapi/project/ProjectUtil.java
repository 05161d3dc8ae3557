// Stand-in for the host program: project helpers.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectUtil {
  /** The project's base folder. */
  public static VirtualFile guessProjectDir(Project project) {
    String basePath = project.getBasePath();
    return basePath == null ? null : LocalFileSystem.getInstance().refreshAndFindFileByPath(basePath);
  }
}
