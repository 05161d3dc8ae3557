// Stand-in for the host program: the project's files: those under its folder.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;

public class ProjectFileIndex {
  private final Project myProject;

  private ProjectFileIndex(Project project) {
    myProject = project;
  }

  public static ProjectFileIndex getInstance(Project project) {
    return new ProjectFileIndex(project);
  }

  public boolean isInContent(VirtualFile file) {
    return getContentRootForFile(file, false) != null;
  }

  /** The project folder when the file is under it. */
  public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
    Path base = Path.of(myProject.getBasePath()).toAbsolutePath().normalize();
    return Path.of(file.getPath()).toAbsolutePath().normalize().startsWith(base) ? LocalFileSystem.getInstance().refreshAndFindFileByPath(base.toString()) : null;
  }

  /** The module of a project file: the project's only one, named after it. */
  public Module getModuleForFile(VirtualFile file, boolean honorExclusion) {
    if (!isInContent(file)) return null;
    return new Module() {
      @Override
      public Project getProject() {
        return myProject;
      }

      @Override
      public String getName() {
        return myProject.getName();
      }
    };
  }

  /** Library files are those under a node_modules folder of the project. */
  public boolean isInLibrary(VirtualFile file) {
    return file != null && isInContent(file) && file.getPath().replace('\\', '/').contains("/node_modules/");
  }
}
