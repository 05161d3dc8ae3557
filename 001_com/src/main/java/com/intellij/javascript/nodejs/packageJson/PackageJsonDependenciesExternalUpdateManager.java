/*
 * Keeps one manager per project in the project's user data, holding the listeners for outside
 * dependency updates and a flag for whether one is running.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** Tells whether an outside tool is updating the project's dependencies, and who listens for it. */
public class PackageJsonDependenciesExternalUpdateManager {
  private static final Key<PackageJsonDependenciesExternalUpdateManager> KEY = Key.create("PackageJsonDependenciesExternalUpdateManager");

  /**
   * A listener added while another thread walks the list does not disturb that walk.
   */
  private final List<PackageJsonDependenciesExternalUpdateListener> myListeners = new CopyOnWriteArrayList<>();
  private volatile boolean myExternalUpdateRunning;

  @NotNull
  public static synchronized PackageJsonDependenciesExternalUpdateManager getInstance(@NotNull Project project) {
    // The method is synchronized so two first calls cannot each store a manager; otherwise the
    // second would replace the first along with its listeners.
    PackageJsonDependenciesExternalUpdateManager manager = project.getUserData(KEY);
    if (manager == null) {
      manager = new PackageJsonDependenciesExternalUpdateManager();
      project.putUserData(KEY, manager);
    }
    return manager;
  }

  public void addListener(@NotNull PackageJsonDependenciesExternalUpdateListener listener) {
    myListeners.add(listener);
  }

  public boolean isExternalUpdateRunning() {
    return myExternalUpdateRunning;
  }
}
