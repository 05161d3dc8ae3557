// Stand-in for the host program: a file system of virtual files.
package com.intellij.openapi.vfs;

public class VirtualFileSystem {
  /** Whether names differ by case; the local disk of this machine does. */
  public boolean isCaseSensitive() {
    return !System.getProperty("os.name").startsWith("Windows");
  }
}
