// Stand-in for the host program: DESC.
package com.intellij.codeInspection;

public abstract class LocalInspectionTool {

}
