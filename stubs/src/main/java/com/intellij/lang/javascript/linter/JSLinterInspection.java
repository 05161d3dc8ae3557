// Stand-in for the JavaScript plug-in: the base of linter inspections.
package com.intellij.lang.javascript.linter;

import com.intellij.codeInspection.LocalInspectionTool;

public abstract class JSLinterInspection extends LocalInspectionTool {

}
