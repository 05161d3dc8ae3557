// Stand-in for the host program: a change of a file.
package com.intellij.openapi.vfs.newvfs.events;

public abstract class VFileEvent {
  private final String myPath;

  protected VFileEvent(String path) {
    myPath = path;
  }

  public String getPath() {
    return myPath;
  }

  /** The file at the event's path, or null when none is there. */
  public com.intellij.openapi.vfs.VirtualFile getFile() {
    return com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(myPath);
  }
}
