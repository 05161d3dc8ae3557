// Stand-in for the JavaScript plug-in: the base of the JavaScript language services, processes that answer the editor (not part of this build).
package com.intellij.lang.javascript.service;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

public abstract class JSLanguageServiceBase implements Disposable {
  protected final Project myProject;

  protected JSLanguageServiceBase(Project project) {
    myProject = project;
  }

  @Override
  public void dispose() {
  }
}
