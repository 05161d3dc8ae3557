// Stand-in for the host program: the base of inspections.
package com.intellij.codeInspection;

public abstract class LocalInspectionTool {

}
