package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/** Hears an outside tool (npm, yarn) start and finish updating the dependencies of a package.json. */
public interface PackageJsonDependenciesExternalUpdateListener {
  void externalUpdateStarted(@Nullable VirtualFile packageJson);

  void externalUpdateFinished(@Nullable VirtualFile packageJson);
}
