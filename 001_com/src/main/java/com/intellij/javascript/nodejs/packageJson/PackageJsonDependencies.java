/*
 * Wraps the dependency names PackageJsonData reads from one package.json, or gives null for a file
 * that is no longer valid.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The dependencies a package.json declares. */
public class PackageJsonDependencies {
  private final Set<String> myNames;

  private PackageJsonDependencies(@NotNull Set<String> names) {
    myNames = names;
  }

  @Nullable
  public static PackageJsonDependencies getOrCreate(@NotNull Project project, @NotNull VirtualFile packageJson) {
    // The file is read again on each call; an unreadable one yields an empty set, which isEmpty
    // then reports.
    return packageJson.isValid() ? new PackageJsonDependencies(PackageJsonData.getOrCreate(packageJson).getAllDependencies()) : null;
  }

  @NotNull
  public Set<String> getNames() {
    return myNames;
  }

  public boolean isEmpty() {
    return myNames.isEmpty();
  }
}
