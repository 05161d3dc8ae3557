// Stand-in for the host program: a module's roots (the stand-in module's one content root is its project folder).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class ModuleRootManager {
  private final Module myModule;

  private ModuleRootManager(Module module) {
    myModule = module;
  }

  public static ModuleRootManager getInstance(Module module) {
    return new ModuleRootManager(module);
  }

  public VirtualFile[] getContentRoots() {
    VirtualFile root = LocalFileSystem.getInstance().refreshAndFindFileByPath(myModule.getProject().getBasePath());
    return root == null ? new VirtualFile[0] : new VirtualFile[]{root};
  }

  public Module[] getDependencies() {
    return new Module[0];
  }
}
