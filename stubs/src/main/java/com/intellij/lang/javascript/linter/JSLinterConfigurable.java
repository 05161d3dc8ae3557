// Stand-in for the JavaScript plug-in: the base of linter settings pages.
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.project.Project;

/**
 * Holds only its arguments; unlike the plug-in's class, this stub builds no settings form and
 * applies nothing.
 */
public abstract class JSLinterConfigurable<S extends JSLinterState> {
  private final Project myProject;
  private final Class<? extends JSLinterConfiguration<S>> myConfigurationClass;
  private final boolean myFullModeDialog;

  protected JSLinterConfigurable(Project project, Class<? extends JSLinterConfiguration<S>> configurationClass, boolean fullModeDialog) {
    myProject = project;
    myConfigurationClass = configurationClass;
    myFullModeDialog = fullModeDialog;
  }

  public Project getProject() {
    return myProject;
  }

  public boolean isFullModeDialog() {
    return myFullModeDialog;
  }

  public abstract String getDisplayName();
}
