// Stand-in for the host program: helpers for system-independent paths.
package com.intellij.util;

public final class PathUtil {
  public static String getParentPath(String path) {
    int i = path.lastIndexOf('/');
    return i < 0 ? "" : path.substring(0, i);
  }
}
