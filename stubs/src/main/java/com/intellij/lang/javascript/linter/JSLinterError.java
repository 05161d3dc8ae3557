// Stand-in for the JavaScript plug-in: one problem a linter reports.
package com.intellij.lang.javascript.linter;

public class JSLinterError {
  private final int myLine;
  private final int myColumn;
  private final String myDescription;
  private final String myCode;
  private final boolean myWarning;

  public JSLinterError(int line, int column, String description, String code, boolean warning) {
    myLine = line;
    myColumn = column;
    myDescription = description;
    myCode = code;
    myWarning = warning;
  }

  public int getLine() {
    return myLine;
  }

  public int getColumn() {
    return myColumn;
  }

  public String getDescription() {
    return myDescription;
  }

  public String getCode() {
    return myCode;
  }

  public boolean isWarning() {
    return myWarning;
  }
}
