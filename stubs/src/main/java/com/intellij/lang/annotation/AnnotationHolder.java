// Stand-in for the host program: receives the problems an annotator finds.
package com.intellij.lang.annotation;

public interface AnnotationHolder {

  /** Shows a problem at the line and column (1-based) of the file. */
  void newAnnotation(boolean warning, String message, int line, int column);
}
