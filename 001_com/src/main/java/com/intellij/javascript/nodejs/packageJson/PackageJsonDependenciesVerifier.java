/*
 * Checks one package.json against the node_modules folder that goes with it, answering false at
 * the first dependency without an installed package.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** Checks that every dependency of a package.json is installed in the node_modules beside it. */
public class PackageJsonDependenciesVerifier {
  private final Project myProject;
  private final VirtualFile myPackageJson;

  public PackageJsonDependenciesVerifier(@NotNull Project project, @NotNull VirtualFile packageJson) {
    myProject = project;
    myPackageJson = packageJson;
  }

  public boolean verify() {
    PackageJsonDependencies dependencies = PackageJsonDependencies.getOrCreate(myProject, myPackageJson);
    // A file that is no longer valid counts as verified.
    if (dependencies == null) return true;
    VirtualFile nodeModules = NodeModuleUtil.findNodeModulesByPackageJson(myPackageJson);
    for (String name : dependencies.getNames()) {
      // A scoped name such as @scope/pkg resolves to the nested folder @scope/pkg; with no
      // node_modules every dependency fails, while an empty list still passes.
      VirtualFile dir = nodeModules == null ? null : nodeModules.findFileByRelativePath(name);
      if (dir == null || PackageJsonUtil.findChildPackageJsonFile(dir) == null) return false;
    }
    return true;
  }
}
