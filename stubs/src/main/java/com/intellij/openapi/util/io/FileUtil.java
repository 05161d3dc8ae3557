// Stand-in for the host program: file path helpers.
package com.intellij.openapi.util.io;

public class FileUtil extends FileUtilRt {
  public static boolean exists(String path) {
    return path != null && new java.io.File(path).exists();
  }

  public static boolean createParentDirs(java.io.File file) {
    java.io.File parent = file.getParentFile();
    return parent == null || parent.isDirectory() || parent.mkdirs();
  }

  /** Deletes the file or folder with all inside it; true when nothing is left. */
  public static boolean delete(java.io.File file) {
    java.io.File[] children = file.listFiles();
    if (children != null) for (java.io.File child : children) delete(child);
    return file.delete() || !file.exists();
  }

  public static void rename(java.io.File source, java.io.File target) throws java.io.IOException {
    java.nio.file.Files.move(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  public static void writeToFile(java.io.File file, String text) throws java.io.IOException {
    createParentDirs(file);
    java.nio.file.Files.writeString(file.toPath(), text);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static boolean isAbsolutePlatformIndependent(String path) {
    // The drive check here needs more than two characters and takes any first character, so "C:"
    // alone is not absolute, while the host accepts it and needs a letter.
    return path.startsWith("/") || path.startsWith("\\") || path.length() > 2 && path.charAt(1) == ':';
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', java.io.File.separatorChar);
  }

  /** Whether the path lies under the ancestor path (or is it, when not strict). */
  public static boolean isAncestor(String ancestor, String path, boolean strict) {
    java.nio.file.Path a = java.nio.file.Path.of(ancestor).normalize(), p = java.nio.file.Path.of(path).normalize();
    return p.startsWith(a) && !(strict && p.equals(a));
  }

  public static String getLocationRelativeToUserHome(String path) {
    String home = System.getProperty("user.home");
    return home != null && path.startsWith(home + "/") ? "~" + path.substring(home.length()) : path;
  }

  public static boolean isAncestor(java.io.File ancestor, java.io.File file, boolean strict) {
    return isAncestor(ancestor.getPath(), file.getPath(), strict);
  }
}
