// Stand-in for the JavaScript plug-in: the problems of one linter run.
package com.intellij.lang.javascript.linter;

import java.util.List;

public class JSLinterAnnotationResult {
  private final List<JSLinterError> myErrors;
  private final String myFileLevelError;

  public JSLinterAnnotationResult(List<JSLinterError> errors, String fileLevelError) {
    myErrors = errors;
    myFileLevelError = fileLevelError;
  }

  public List<JSLinterError> getErrors() {
    return myErrors;
  }

  public String getFileLevelError() {
    return myFileLevelError;
  }
}
