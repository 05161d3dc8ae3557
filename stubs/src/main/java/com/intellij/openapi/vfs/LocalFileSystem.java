// Stand-in for the host program: the local disk as a virtual file system (two virtual files of one path are equal).
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    Path file = Path.of(path).toAbsolutePath().normalize();
    if (!Files.exists(file)) return null;
    // Each call builds a new object, so two lookups of one path are not ==, unlike IntelliJ, which
    // keeps one instance per file.
    return new VirtualFile() {
      @Override
      public String getPath() {
        return file.toString();
      }

      @Override
      public String getName() {
        return String.valueOf(file.getFileName());
      }

      @Override
      public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((VirtualFile)o).getPath().equals(getPath());
      }

      @Override
      public int hashCode() {
        return file.hashCode();
      }
    };
  }

  public boolean isCaseSensitive() {
    return !com.intellij.openapi.util.SystemInfo.isWindows && !com.intellij.openapi.util.SystemInfo.isMac;
  }

  public VirtualFile findFileByPath(String path) {
    return refreshAndFindFileByPath(path);
  }
}
