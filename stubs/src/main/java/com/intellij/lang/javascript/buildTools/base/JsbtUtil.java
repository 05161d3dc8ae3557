// Stand-in for the JavaScript plug-in: build tool helpers.
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;

public final class JsbtUtil {
  /** The file's path relative to the project folder, or its full path outside it. */
  public static String getRelativePath(Project project, VirtualFile file, boolean includeProjectName) {
    Path base = Path.of(project.getBasePath()).toAbsolutePath().normalize();
    Path path = Path.of(file.getPath()).toAbsolutePath().normalize();
    String relative = path.startsWith(base) ? base.relativize(path).toString().replace('\\', '/') : path.toString();
    return includeProjectName ? project.getName() + "/" + relative : relative;
  }
}
