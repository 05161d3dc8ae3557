// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.linter;

public abstract class JSLinterWithInspectionExternalAnnotator {
  public enum HighlightingGranularity {element, line}
}
