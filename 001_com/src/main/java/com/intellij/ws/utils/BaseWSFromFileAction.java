/*
 * Base for IDE actions that appear and are enabled only while a project is open and the selected
 * file passes isAcceptableFile, which by default accepts Java source files.
 */
package com.intellij.ws.utils;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public abstract class BaseWSFromFileAction extends BaseWSAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    boolean enabled = false;
    if (e.getData(CommonDataKeys.PROJECT) != null) {
      final VirtualFile vFile = e.getData(CommonDataKeys.VIRTUAL_FILE);
      enabled = vFile != null && isAcceptableFile(vFile);
    }

    // Hiding the action, not just disabling it, keeps it out of menus when there is no project or
    // no file.
    e.getPresentation().setEnabledAndVisible(enabled);
  }

  public boolean isAcceptableFile(final VirtualFile vFile) {
    return vFile.getFileType() == StdFileTypes.JAVA;
  }
}
