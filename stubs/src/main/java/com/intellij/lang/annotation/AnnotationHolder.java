// Stand-in for the host program: receives the problems an annotator finds.
package com.intellij.lang.annotation;

public interface AnnotationHolder {

  /** Shows a problem at the line and column (1-based) of the file. */
  void newAnnotation(boolean warning, String message, int line, int column);

  default Annotation createAnnotation(HighlightSeverity severity, com.intellij.openapi.util.TextRange range, String message) {
    newAnnotation(severity != HighlightSeverity.ERROR, message, -1, range.getStartOffset());
    return new Annotation(severity, range, message);
  }

  default Annotation createErrorAnnotation(com.intellij.openapi.util.TextRange range, String message) {
    return createAnnotation(HighlightSeverity.ERROR, range, message);
  }

  default Annotation createWarningAnnotation(com.intellij.openapi.util.TextRange range, String message) {
    return createAnnotation(HighlightSeverity.WARNING, range, message);
  }
}
