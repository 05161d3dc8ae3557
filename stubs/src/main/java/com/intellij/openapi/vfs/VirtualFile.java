// Stand-in for the host program: a file of the virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;

public abstract class VirtualFile {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  /** The name without its last extension: "shop.db" gives "shop". */
  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot <= 0 ? name : name.substring(0, dot);
  }

  public abstract String getPath();

  public abstract String getName();

  public FileType getFileType() {
    return FileTypeRegistry.getInstance().getFileTypeByFileName(getName());
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(getPath() + "/" + relativePath);
  }

  public VirtualFile findChild(String name) {
    return findFileByRelativePath(name);
  }

  public java.io.InputStream getInputStream() throws java.io.IOException {
    return java.nio.file.Files.newInputStream(java.nio.file.Path.of(getPath()));
  }

  public VirtualFile getParent() {
    java.nio.file.Path parent = java.nio.file.Path.of(getPath()).getParent();
    return parent == null ? null : LocalFileSystem.getInstance().refreshAndFindFileByPath(parent.toString());
  }

  /** The files in the folder (none for a file). */
  public VirtualFile[] getChildren() {
    java.io.File[] files = new java.io.File(getPath()).listFiles();
    if (files == null) return new VirtualFile[0];
    java.util.List<VirtualFile> result = new java.util.ArrayList<>();
    for (java.io.File f : files) com.intellij.util.containers.ContainerUtil.addIfNotNull(result, LocalFileSystem.getInstance().findFileByPath(f.getPath()));
    return result.toArray(new VirtualFile[0]);
  }

  public void delete(Object requestor) throws java.io.IOException {
    java.nio.file.Files.delete(java.nio.file.Path.of(getPath()));
  }

  public boolean isDirectory() {
    return java.nio.file.Files.isDirectory(java.nio.file.Path.of(getPath()));
  }

  public boolean isValid() {
    return java.nio.file.Files.exists(java.nio.file.Path.of(getPath()));
  }

  /**
   * Each call gives a new plain VirtualFileSystem, not the LocalFileSystem instance as in
   * IntelliJ, where LocalFileSystem is itself a VirtualFileSystem.
   */
  public VirtualFileSystem getFileSystem() {
    return new VirtualFileSystem();
  }

  public static final String PROP_NAME = "name";

  public String getPresentableUrl() {
    return getPath();
  }

  /** The part of the name after the last dot, or null when there is none. */
  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /**
   * Unlike IntelliJ, no slashes are converted, so a Windows path keeps its backslashes in the URL.
   */
  public String getUrl() {
    return "file://" + getPath();
  }
}
