// Stand-in for the JavaScript plug-in: the fix that joins a declaration with its first assignment (the inspections are not part of this build).
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;

public class JSJoinDeclarationAndAssignmentFix implements LocalQuickFix {
  @Override
  public String getFamilyName() {
    return "Join declaration and assignment";
  }

  /** Nothing is rewritten here: no inspection of this build offers this fix. */
  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
  }
}
