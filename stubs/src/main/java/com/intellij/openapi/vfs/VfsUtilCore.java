// Stand-in for the host program: virtual file helpers.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  public static String pathToUrl(String path) {
    return "file://" + path.replace('\\', '/');
  }

  public static java.io.File virtualToIoFile(VirtualFile file) {
    return new java.io.File(file.getPath());
  }
}
