// Stand-in for the JavaScript plug-in: the project's webpack configuration (running webpack to read it is not part of this build: empty).
package com.intellij.lang.javascript.buildTools.webpack;

import com.intellij.openapi.project.Project;
import java.util.List;
import java.util.Map;

public final class WebPackConfigManager {
  private final Project myProject;

  private WebPackConfigManager(Project project) {
    myProject = project;
  }

  public static WebPackConfigManager getInstance(Project project) {
    return new WebPackConfigManager(project);
  }

  public WebPackConfig config() {
    return new WebPackConfig(Map.of(), List.of());
  }
}
