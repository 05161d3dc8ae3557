package com.intellij.lang.javascript.modules;

import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Links a package.json and the node_modules folder beside it. */
public final class NodeModuleUtil {
  private NodeModuleUtil() {
  }

  @Nullable
  public static VirtualFile findNodeModulesByPackageJson(@NotNull VirtualFile packageJson) {
    VirtualFile dir = packageJson.getParent();
    VirtualFile nodeModules = dir == null ? null : dir.findChild(NodeModuleSearchUtil.NODE_MODULES);
    return nodeModules != null && nodeModules.isDirectory() ? nodeModules : null;
  }

  @Nullable
  public static VirtualFile findPackageJsonByNodeModules(@NotNull VirtualFile nodeModulesDir) {
    VirtualFile dir = nodeModulesDir.getParent();
    return dir == null ? null : PackageJsonUtil.findChildPackageJsonFile(dir);
  }

  /** Whether a folder named node_modules lies on the way from the root (null: the file system root) down to the file. */
  public static boolean hasNodeModulesDirInPath(@NotNull VirtualFile file, @Nullable VirtualFile root) {
    for (VirtualFile dir = file.getParent(); dir != null && (root == null || !dir.getPath().equals(root.getPath())); dir = dir.getParent()) {
      if (dir.getName().equals(NodeModuleSearchUtil.NODE_MODULES)) return true;
    }
    return false;
  }
}
