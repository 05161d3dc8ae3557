// Stand-in for the host program: how a file is named in the UI (its name).
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class VfsPresentationUtil {
  private VfsPresentationUtil() {
  }

  public static String getPresentableNameForUI(Project project, VirtualFile file) {
    return file.getName();
  }
}
