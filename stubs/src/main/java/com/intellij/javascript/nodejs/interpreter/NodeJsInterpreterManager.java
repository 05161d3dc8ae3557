// Stand-in for the JavaScript plug-in: the project's Node.js interpreter: node on the PATH.
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.openapi.project.Project;
import java.io.File;

public final class NodeJsInterpreterManager {
  private NodeJsInterpreterManager() {
  }

  public static NodeJsInterpreterManager getInstance(Project project) {
    return new NodeJsInterpreterManager();
  }

  public boolean isInterpreterAvailable() {
    String path = System.getenv("PATH");
    if (path == null) return false;
    for (String dir : path.split(File.pathSeparator)) {
      if (new File(dir, "node").canExecute()) return true;
    }
    return false;
  }
}
