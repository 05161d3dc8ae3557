// Stand-in for the host program: hears editors open and close.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

public interface FileEditorManagerListener {
  Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = Topic.create("file editor manager", FileEditorManagerListener.class);

  default void fileOpened(FileEditorManager source, VirtualFile file) {
  }

  default void fileClosed(FileEditorManager source, VirtualFile file) {
  }

  /**
   * Unlike the host's, this stub's Before lacks beforeFileClosed, and the listener lacks
   * selectionChanged.
   */
  interface Before {
    Topic<Before> FILE_EDITOR_MANAGER = Topic.create("file editor manager before", Before.class);

    default void beforeFileOpened(FileEditorManager source, VirtualFile file) {
    }
  }
}
