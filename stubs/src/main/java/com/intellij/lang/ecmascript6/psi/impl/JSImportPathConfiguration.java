// Stand-in for the JavaScript plug-in: where an import path is built and with which options.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class JSImportPathConfiguration {
  private final Project myProject;
  private final PsiElement myPlace;
  private final boolean myForceExtension;

  public JSImportPathConfiguration(Project project, PsiElement place, boolean forceExtension) {
    myProject = project;
    myPlace = place;
    myForceExtension = forceExtension;
  }

  public Project getProject() {
    return myProject;
  }

  public PsiElement getPlace() {
    return myPlace;
  }

  public boolean forceExtension() {
    return myForceExtension;
  }
}
