// Stand-in for the JavaScript plug-in: the JavaScript inspection of assignments whose value is never read (the inspections are not part of this build: it finds nothing, as its base does).
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

public class JSUnusedAssignmentInspection extends LocalInspectionTool {
}
