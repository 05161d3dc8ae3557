// Stand-in for the host program: makes problem descriptors.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/**
 * One shared instance serves every project, and onTheFly is dropped, unlike the IDE's manager.
 */
public final class InspectionManager {
  private static final InspectionManager ourInstance = new InspectionManager();

  public static InspectionManager getInstance(Project project) {
    return ourInstance;
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement element, String descriptionTemplate, boolean onTheFly, LocalQuickFix[] fixes,
                                                   ProblemHighlightType highlightType) {
    return new ProblemDescriptor(element, descriptionTemplate, fixes, highlightType);
  }
}
