// Stand-in for the host program: how severe a problem is.
package com.intellij.lang.annotation;

/**
 * Unlike the IntelliJ Platform class, this stub isn't Comparable, so values order nothing.
 */
public class HighlightSeverity {
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK_WARNING", 200);

  private final String myName;
  private final int myVal;

  public HighlightSeverity(String name, int val) {
    myName = name;
    myVal = val;
  }

  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
