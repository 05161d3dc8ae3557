// Stand-in for the JavaScript plug-in: the base of linter settings services (kept in memory).
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.project.Project;
import org.jdom.Element;

public abstract class JSLinterConfiguration<S extends JSLinterState> {
  private final Project myProject;
  private S myState;

  protected JSLinterConfiguration(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  /** The settings: the kept ones, else those read from the private settings over the defaults. */
  public S getExtendedState() {
    if (myState == null) myState = loadPrivateSettings(getDefaultState());
    return myState;
  }

  public void setExtendedState(S state) {
    myState = state;
    savePrivateSettings(state);
  }

  protected abstract void savePrivateSettings(S state);

  protected abstract S loadPrivateSettings(S defaultState);

  protected abstract Element toXml(S state);

  protected abstract S fromXml(Element element);

  protected abstract Class<? extends JSLinterInspection> getInspectionClass();

  protected abstract S getDefaultState();
}
