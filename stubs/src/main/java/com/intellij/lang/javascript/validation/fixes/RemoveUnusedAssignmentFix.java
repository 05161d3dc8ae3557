// Stand-in for the JavaScript plug-in: the fix that removes an assignment whose value is never read (the inspections are not part of this build).
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;

public class RemoveUnusedAssignmentFix implements LocalQuickFix {
  @Override
  public String getFamilyName() {
    return "Remove unused assignment";
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    descriptor.getPsiElement().delete();
  }
}
