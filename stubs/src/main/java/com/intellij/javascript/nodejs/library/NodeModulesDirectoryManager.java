// Stand-in for the JavaScript plug-in: watches the project's node_modules folders (no file watching here: nothing is heard).
package com.intellij.javascript.nodejs.library;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NodeModulesDirectoryManager {
  private final List<NodeModulesPackageJsonListener> myListeners = new CopyOnWriteArrayList<>();

  public static NodeModulesDirectoryManager getInstance(Project project) {
    return new NodeModulesDirectoryManager();
  }

  public void addNodeModulesPackageJsonListener(NodeModulesPackageJsonListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
  }
}
