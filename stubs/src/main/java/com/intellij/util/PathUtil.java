// Stand-in for the host program: helpers for system-independent paths, class roots and URLs.
package com.intellij.util;

public final class PathUtil {
  public static String getParentPath(String path) {
    int i = path.lastIndexOf('/');
    return i < 0 ? "" : path.substring(0, i);
  }

  public static String getJarPathForClass(Class<?> aClass) {
    String root = com.intellij.openapi.application.PathManager.getResourceRoot(aClass, "/" + aClass.getName().replace('.', '/') + ".class");
    return root == null ? null : new java.io.File(root).getAbsolutePath();
  }

  /** A file or jar URL as a local path: "jar:///a/b.jar!/" gives "/a/b.jar". */
  public static String toPresentableUrl(String url) {
    String path = url.replaceFirst("^[a-z]+://", "");
    return path.endsWith("!/") ? path.substring(0, path.length() - 2) : path;
  }
}
