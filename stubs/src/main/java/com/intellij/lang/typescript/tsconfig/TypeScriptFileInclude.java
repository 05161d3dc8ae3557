// Stand-in for the JavaScript plug-in: the files a tsconfig includes.
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Set;

public interface TypeScriptFileInclude {
  Set<VirtualFile> getRootFiles(Project project);

  boolean accept(VirtualFile file);
}
