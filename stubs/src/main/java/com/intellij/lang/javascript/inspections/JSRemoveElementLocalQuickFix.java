// Stand-in for the JavaScript plug-in: the fix that removes an unused local symbol (the inspections are not part of this build).
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;

public class JSRemoveElementLocalQuickFix implements LocalQuickFix {
  @Override
  public String getFamilyName() {
    return "Remove unused element";
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    descriptor.getPsiElement().delete();
  }
}
