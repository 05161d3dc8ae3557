// Stand-in for the host program: the project's file index; no roots are ignored here.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileIndexFacade {
  private static final FileIndexFacade ourInstance = new FileIndexFacade();

  public static FileIndexFacade getInstance(Project project) {
    return ourInstance;
  }

  public boolean isUnderIgnored(VirtualFile file) {
    return false;
  }
}
