// Stand-in for the host program: looks up services.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;

public final class ServiceManager {
  public static <T> T getService(Project project, Class<T> serviceClass) {
    return project.getService(serviceClass);
  }

  public static <T> T getService(Class<T> serviceClass) {
    return com.intellij.openapi.application.ApplicationManager.getApplication().getService(serviceClass);
  }
}
