/*
 * Closes the notification and starts "npm install" once per package.json, each in that file's
 * folder, without waiting for any of them to finish.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Runs "npm install" in the folders of several package.json files and closes the notification. */
public class PackageJsonSeveralFilesAction extends DumbAwareAction {
  private static final Logger LOG = Logger.getInstance(PackageJsonSeveralFilesAction.class);
  private final Project myProject;
  private final List<VirtualFile> myFiles;
  private final Notification myNotification;

  public PackageJsonSeveralFilesAction(@NotNull Project project, @NotNull List<VirtualFile> packageJsonFiles, @NotNull Notification notification) {
    super("Run 'npm install'");
    myProject = project;
    myFiles = packageJsonFiles;
    myNotification = notification;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // The notification expires first, so it closes even when no process starts.
    myNotification.expire();
    for (VirtualFile packageJson : myFiles) {
      try {
        // For /p/web/package.json the command runs in /p/web; inheritIO ties its output to the IDE
        // process rather than capturing it.
        new ProcessBuilder("npm", "install").directory(new File(packageJson.getPath()).getParentFile()).inheritIO().start();
      }
      catch (IOException ex) {
        // A failure to start is logged and the loop goes on to the next file.
        LOG.warn("Cannot run npm install for " + packageJson.getPath(), ex);
      }
    }
  }
}
