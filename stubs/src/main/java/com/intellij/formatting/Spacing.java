// Stand-in for the host program's formatting engine: the space wanted between two blocks.
package com.intellij.formatting;

public class Spacing {
  private final int myMinSpaces;
  private final int myMaxSpaces;
  private final int myMinLineFeeds;
  private final boolean myKeepLineBreaks;
  private final int myKeepBlankLines;
  private final boolean mySafe;

  private Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines, boolean safe) {
    myMinSpaces = minSpaces;
    myMaxSpaces = Math.max(minSpaces, maxSpaces);
    myMinLineFeeds = minLineFeeds;
    myKeepLineBreaks = keepLineBreaks;
    myKeepBlankLines = keepBlankLines;
    mySafe = safe;
  }

  public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines, false);
  }

  /** Keeps the existing white space, adding nothing. */
  public static Spacing createSafeSpacing(boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(0, Integer.MAX_VALUE, 0, keepLineBreaks, keepBlankLines, true);
  }

  public int getMinSpaces() {
    return myMinSpaces;
  }

  public int getMaxSpaces() {
    return myMaxSpaces;
  }

  public int getMinLineFeeds() {
    return myMinLineFeeds;
  }

  public boolean shouldKeepLineFeeds() {
    return myKeepLineBreaks;
  }

  public boolean isSafe() {
    return mySafe;
  }

  /** Line feeds as wanted when the given range spans a line feed once formatted; the stand-in keeps the range only. */
  public static Spacing createDependentLFSpacing(int minSpaces, int maxSpaces, com.intellij.openapi.util.TextRange dependency,
                                                 boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, 0, keepLineBreaks, keepBlankLines, false);
  }
}
