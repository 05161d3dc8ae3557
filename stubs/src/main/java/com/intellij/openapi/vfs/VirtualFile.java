// Stand-in for the host program: a file of the virtual file system.
package com.intellij.openapi.vfs;

public abstract class VirtualFile {
  public abstract String getPath();

  public abstract String getName();
}
