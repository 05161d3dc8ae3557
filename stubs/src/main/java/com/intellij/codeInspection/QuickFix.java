// Stand-in for the host program: a fix of a problem.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface QuickFix<D> {
  String getFamilyName();

  void applyFix(Project project, D descriptor);
}
