// Stand-in for the host program: a fix offered with a problem.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor> {
  String getFamilyName();

  void applyFix(Project project, ProblemDescriptor descriptor);
}
