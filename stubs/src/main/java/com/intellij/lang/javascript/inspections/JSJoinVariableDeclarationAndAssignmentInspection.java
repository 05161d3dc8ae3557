// Stand-in for the JavaScript plug-in: the JavaScript inspection of a declaration followed by its first assignment (the inspections are not part of this build: it finds nothing, as its base does).
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

public class JSJoinVariableDeclarationAndAssignmentInspection extends LocalInspectionTool {
  public JSJoinVariableDeclarationAndAssignmentInspection(boolean onlyLocal) {
  }
}
