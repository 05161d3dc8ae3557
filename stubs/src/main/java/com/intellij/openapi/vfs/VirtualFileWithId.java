// Stand-in for the host's persisted virtual files, which carry an id.
package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
