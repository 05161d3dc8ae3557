package com.intellij.javascript.nodejs.packageJson;

import com.intellij.notification.Notification;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Runs "npm install" in the folder of a package.json and closes the notification. */
public class PackageJsonGetDependenciesAction extends PackageJsonSeveralFilesAction {
  public PackageJsonGetDependenciesAction(@NotNull Project project, @NotNull VirtualFile packageJson, @NotNull Notification notification) {
    super(project, List.of(packageJson), notification);
  }
}
