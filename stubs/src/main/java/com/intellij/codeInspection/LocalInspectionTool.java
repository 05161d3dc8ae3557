// Stand-in for the host program: the base of inspections.
package com.intellij.codeInspection;

public abstract class LocalInspectionTool {
  /** The problems of a whole file; an inspection that visits nothing finds none. */
  public java.util.List<ProblemDescriptor> processFile(com.intellij.psi.PsiFile file, InspectionManager manager) {
    return new java.util.ArrayList<>();
  }
}
