// Stand-in for the host program: the modules of a project (the stand-in project has none).
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public class ModuleManager {
  public static ModuleManager getInstance(Project project) {
    return new ModuleManager();
  }

  public Module findModuleByName(String name) {
    for (Module module : getModules()) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }

  public Module[] getModules() {
    return new Module[0];
  }
}
