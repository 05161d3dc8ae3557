// Stand-in for the host program's start: loads the plug-in descriptors, opens a project folder,
// creates every registered class and runs the startup activities, printing one line per registration.
package com.intellij.idea;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.project.Project;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Path;

public final class Main {
  public static void main(String[] args) {
    Project project = new Project(Path.of(args.length > 0 ? args[0] : "."));
    int failures = start(project, System.out);
    com.intellij.openapi.project.ProjectManager.getInstance().closeAndDispose(project); // the program ends: its state is saved
    System.out.println(failures == 0 ? "started: all registrations ok" : "started: " + failures + " registrations failed");
    if (failures > 0) System.exit(1);
  }

  /** Creates every registration for the project and gives the number that failed. */
  public static int start(Project project, PrintStream out) {
    PluginRegistry registry = PluginRegistry.getInstance();
    com.intellij.openapi.project.ProjectManager.getInstance().openProject(project);
    int failures = 0;
    for (PluginRegistry.Registration r : registry.getRegistrations()) {
      String result = "ok";
      try {
        Object instance = registry.create(r, project);
        if (r.id.endsWith("StartupActivity")) runActivity(instance, project);
      }
      catch (Throwable t) {
        failures++;
        result = "FAILED " + t;
      }
      out.println(r.kind + " " + r.id + " " + r.className + " " + result);
    }
    return failures;
  }

  private static void runActivity(Object activity, Project project) throws ReflectiveOperationException {
    for (Method m : activity.getClass().getMethods()) {
      if (m.getName().equals("runActivity") && m.getParameterCount() == 1) {
        m.invoke(activity, project);
      }
    }
  }
}
