// Stand-in for the JavaScript plug-in: how finely linter problems are highlighted.
package com.intellij.lang.javascript.linter;

public abstract class JSLinterWithInspectionExternalAnnotator {
  public enum HighlightingGranularity {element, line}
}
