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
}
