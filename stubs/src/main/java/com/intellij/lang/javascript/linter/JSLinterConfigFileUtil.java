// Stand-in for the JavaScript plug-in: finds linter configuration files.
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;

public final class JSLinterConfigFileUtil {
  /** The one file of the names in the project folder, or null when there is none or more than one. */
  public static VirtualFile findDistinctConfigInContentRoots(Project project, List<String> names) {
    VirtualFile found = null;
    for (String name : names) {
      VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(project.getBasePath() + "/" + name);
      if (file != null) {
        if (found != null) return null;
        found = file;
      }
    }
    return found;
  }

  public static VirtualFile findLocalFileByPath(String path) {
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(path);
  }
}
