// Stand-in for the host program: where its folders lie (the config folder is set by the property idea.config.path), and the jar or folder a resource is loaded from.
package com.intellij.openapi.application;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;

public final class PathManager {
  /** The path made absolute against the working folder. */
  public static String getAbsolutePath(String path) {
    return new File(path).getAbsolutePath();
  }

  public static String getConfigPath() {
    return System.getProperty("idea.config.path", Path.of(System.getProperty("user.home"), ".config", "idea").toString());
  }

  public static String getOptionsPath() {
    return getConfigPath() + File.separator + "options";
  }

  /** The jar or class folder that holds the resource (an absolute path starting with "/"), as the class's loader finds it; null when it is not found. */
  public static String getResourceRoot(Class<?> context, String path) {
    URL url = context.getResource(path);
    if (url == null) return null;
    String spec = url.toString();
    try {
      if (spec.startsWith("jar:")) {
        int separator = spec.indexOf("!/");
        return new File(new URL(spec.substring(4, separator)).toURI()).getPath();
      }
      if (spec.startsWith("file:")) {
        String file = new File(url.toURI()).getPath();
        return file.substring(0, file.length() - path.length());
      }
    }
    catch (Exception ignored) {
    }
    return null;
  }
}
