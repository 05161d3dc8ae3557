// Stand-in for the host program: virtual file helpers.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  public static String loadText(VirtualFile file) throws java.io.IOException {
    try (java.io.InputStream in = file.getInputStream()) {
      return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
  }

  public static String pathToUrl(String path) {
    return "file://" + path.replace('\\', '/');
  }

  public static java.io.File virtualToIoFile(VirtualFile file) {
    return new java.io.File(file.getPath());
  }

  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    java.nio.file.Path a = java.nio.file.Path.of(ancestor.getPath()), f = java.nio.file.Path.of(file.getPath());
    return f.startsWith(a) && !(strict && f.equals(a));
  }

  /** The file's path below the ancestor with the separator, or null when it is not below it. */
  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    java.nio.file.Path a = java.nio.file.Path.of(ancestor.getPath()), f = java.nio.file.Path.of(file.getPath());
    return f.startsWith(a) ? a.relativize(f).toString().replace(java.io.File.separatorChar, separator) : null;
  }
}
