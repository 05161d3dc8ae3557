// Stand-in for the JavaScript plug-in: a problem a language service reports.
package com.intellij.lang.javascript.integration;

public interface JSAnnotationError {
  String getDescription();

  int getLine();

  int getColumn();
}
