// Stand-in for the Spring model: the application contexts of the open project (none are built here).
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.spring.contexts.model.SpringModel;

import java.util.Collections;
import java.util.Set;

public class SpringManager {
  private final Project myProject;

  private SpringManager(Project project) {
    myProject = project;
  }

  public static SpringManager getInstance(Project project) {
    return new SpringManager(project);
  }

  public Set<SpringModel> getAllModels(Module module) {
    return Collections.emptySet();
  }

  public SpringModel getCombinedModel(Module module) {
    return () -> module;
  }
}
