// Stand-in for the host program: the deletion of a file.
package com.intellij.openapi.vfs.newvfs.events;

public class VFileDeleteEvent extends VFileEvent {
  public VFileDeleteEvent(String path) {
    super(path);
  }
}
