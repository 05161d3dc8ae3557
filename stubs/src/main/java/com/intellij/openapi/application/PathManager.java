// Stand-in for the host program: where its folders lie (the config folder is set by the property idea.config.path).
package com.intellij.openapi.application;

import java.nio.file.Path;

public final class PathManager {
  public static String getConfigPath() {
    return System.getProperty("idea.config.path", Path.of(System.getProperty("user.home"), ".config", "idea").toString());
  }
}
