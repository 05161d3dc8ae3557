// Stand-in for the JavaScript plug-in: the JavaScript inspection of unused local symbols (the inspections are not part of this build: it finds nothing, as its base does).
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

public class JSUnusedLocalSymbolsInspection extends LocalInspectionTool {
}
