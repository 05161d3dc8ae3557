package com.intellij.javascript.nodejs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds node_modules folders the way Node.js resolves packages: in the file's folder and every folder above. */
public final class NodeModuleSearchUtil {
  public static final String NODE_MODULES = "node_modules"; // NON-NLS

  private NodeModuleSearchUtil() {
  }

  /** Gives the processor each node_modules folder from the file's folder upward, until it answers false. */
  public static void processUpNodeModulesDirs(@NotNull Project project, @NotNull VirtualFile file, @NotNull Processor<? super VirtualFile> processor) {
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile nodeModules = dir.findChild(NODE_MODULES);
      if (nodeModules != null && nodeModules.isDirectory() && !processor.process(nodeModules)) return;
    }
  }

  /** The nearest folder named node_modules that holds the file. */
  @Nullable
  public static VirtualFile findAncestorNodeModulesDir(@NotNull VirtualFile file) {
    for (VirtualFile dir = file.getParent(); dir != null; dir = dir.getParent()) {
      if (dir.getName().equals(NODE_MODULES)) return dir;
    }
    return null;
  }
}
