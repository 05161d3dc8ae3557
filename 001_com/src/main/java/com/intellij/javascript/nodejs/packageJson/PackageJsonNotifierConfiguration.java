/*
 * Finds the package.json files of a project in the background, dropping those that
 * isNpmPackageJson rejects, and tells whether one sits in the project's base folder. getInstance
 * makes a new configuration on each call, holding only the project.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;

/** Which package.json files of a project the dependency notifications watch. */
public class PackageJsonNotifierConfiguration {
  private final Project myProject;

  public PackageJsonNotifierConfiguration(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PackageJsonNotifierConfiguration getInstance(@NotNull Project project) {
    return new PackageJsonNotifierConfiguration(project);
  }

  /** The package.json files of the project outside node_modules, found in the background. */
  @NotNull
  public Promise<Collection<VirtualFile>> detectPackageJsonFiles() {
    return new Promise<>(CompletableFuture.supplyAsync(() -> {
      // Files.walk visits every folder under the base path, node_modules included; matches there
      // are dropped by the later filter, and the try closes the stream's folder handles.
      try (Stream<Path> files = Files.walk(Path.of(myProject.getBasePath()))) {
        // refreshAndFindFileByPath brings a file the virtual file system does not yet know into
        // it; paths it cannot find give null and are filtered out.
        return files.filter(p -> p.getFileName().toString().equals(PackageJsonUtil.FILE_NAME))
          .map(p -> LocalFileSystem.getInstance().refreshAndFindFileByPath(p.toString()))
          .filter(f -> f != null && isNpmPackageJson(f))
          .toList();
      }
      catch (IOException e) {
        // A failure while walking the tree gives an empty list, not a partial one.
        return List.of();
      }
    }));
  }

  /** The project's own package.json, in its folder. */
  public boolean isEssential(@NotNull VirtualFile packageJson) {
    VirtualFile parent = packageJson.getParent();
    // Only the base path is normalized: a base of /p/./app becomes /p/app before it is compared
    // with the parent folder's path.
    return parent != null && Path.of(parent.getPath()).equals(Path.of(myProject.getBasePath()).toAbsolutePath().normalize());
  }

  /** A package.json that is not one of the installed packages. */
  public boolean isNpmPackageJson(@NotNull VirtualFile file) {
    return PackageJsonUtil.isPackageJsonFile(file) && !NodeModuleUtil.hasNodeModulesDirInPath(file, null);
  }
}
