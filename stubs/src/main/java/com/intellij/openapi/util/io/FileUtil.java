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
}
