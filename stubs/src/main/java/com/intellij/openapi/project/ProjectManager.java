// Stand-in for the host's project manager: the projects the start has opened, until they are closed.
package com.intellij.openapi.project;

import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();
  private final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();

  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  public Project[] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  /** Marks the project open, as the start does before it creates the project's registrations. */
  public void openProject(Project project) {
    if (!myOpenProjects.contains(project)) myOpenProjects.add(project);
  }

  /**
   * Closes the project: the background work already queued (such as a model being saved) ends first, the states of its
   * services and of the application's are saved, it is no longer open, and it and what is registered on it are disposed.
   */
  public boolean closeAndDispose(Project project) {
    java.util.concurrent.ForkJoinPool.commonPool().awaitQuiescence(10, java.util.concurrent.TimeUnit.SECONDS); // the host's pool (AppExecutorUtil)
    com.intellij.ide.plugins.PluginRegistry.getInstance().saveAndForget(project);
    myOpenProjects.remove(project);
    Disposer.dispose(project);
    return true;
  }
}
