// Stand-in for the host program: the open editors (none here).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManager {
  private final Project myProject;

  public FileEditorManager() {
    this(null);
  }

  public FileEditorManager(Project project) {
    myProject = project;
  }

  public static FileEditorManager getInstance(Project project) {
    return new FileEditorManager(project);
  }

  public Project getProject() {
    return myProject;
  }

  public VirtualFile[] getSelectedFiles() {
    return new VirtualFile[0];
  }

  public FileEditor[] getAllEditors() {
    return new FileEditor[0];
  }

  public FileEditor[] getAllEditors(VirtualFile file) {
    return new FileEditor[0];
  }

  public VirtualFile[] getOpenFiles() {
    return new VirtualFile[0];
  }

  public void openFile(VirtualFile file, boolean focusEditor) {
  }

  /** The editor of the selected tab; none here. */
  public FileEditor getSelectedEditor() {
    return null;
  }

  /** The editor that has the focus; none here. */
  public com.intellij.openapi.editor.Editor getSelectedTextEditor() {
    return null;
  }
}
