// Stand-in for the host program: file path helpers.
package com.intellij.openapi.util.io;

public class FileUtil {
  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static boolean isAbsolutePlatformIndependent(String path) {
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
