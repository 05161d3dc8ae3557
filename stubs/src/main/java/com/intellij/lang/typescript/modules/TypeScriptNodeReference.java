// Stand-in for the JavaScript plug-in: references of TypeScript modules in node_modules.
package com.intellij.lang.typescript.modules;

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.openapi.project.Project;

public final class TypeScriptNodeReference {
  public static class TypeScriptNodeModuleDirectorySearchProcessor extends NodeModuleDirectorySearchProcessor {
    private final Project myProject;

    public TypeScriptNodeModuleDirectorySearchProcessor(Project project) {
      myProject = project;
    }
  }
}
