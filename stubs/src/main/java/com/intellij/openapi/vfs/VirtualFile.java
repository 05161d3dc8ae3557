// Stand-in for the host program: a file of the virtual file system.
package com.intellij.openapi.vfs;

public abstract class VirtualFile {
  public abstract String getPath();

  public abstract String getName();

  public VirtualFile findFileByRelativePath(String relativePath) {
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(getPath() + "/" + relativePath);
  }

  public VirtualFile findChild(String name) {
    return findFileByRelativePath(name);
  }

  public java.io.InputStream getInputStream() throws java.io.IOException {
    return java.nio.file.Files.newInputStream(java.nio.file.Path.of(getPath()));
  }
}
