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

  /** Orders by line, then column. */
  public int compareLogicalPositionTo(JSLinterError other) {
    return myLine != other.myLine ? Integer.compare(myLine, other.myLine) : Integer.compare(myColumn, other.myColumn);
  }

  /** Orders by position, then errors before warnings, then description. */
  public int compareFully(JSLinterError other) {
    int position = compareLogicalPositionTo(other);
    if (position != 0) return position;
    if (myWarning != other.myWarning) return myWarning ? 1 : -1;
    return String.valueOf(myDescription).compareTo(String.valueOf(other.myDescription));
  }
}
