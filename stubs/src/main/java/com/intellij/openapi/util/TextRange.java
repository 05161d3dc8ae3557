// Stand-in for the host program: a range of text offsets.
package com.intellij.openapi.util;

public class TextRange {
  private final int myStart;
  private final int myEnd;

  public TextRange(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public static TextRange create(int start, int end) {
    return new TextRange(start, end);
  }

  public int getStartOffset() {
    return myStart;
  }

  public int getEndOffset() {
    return myEnd;
  }

  public int getLength() {
    return myEnd - myStart;
  }

  public boolean contains(int offset) {
    return myStart <= offset && offset < myEnd;
  }

  public boolean contains(TextRange range) {
    return myStart <= range.myStart && range.myEnd <= myEnd;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange r && r.myStart == myStart && r.myEnd == myEnd;
  }

  @Override
  public int hashCode() {
    return 31 * myStart + myEnd;
  }

  @Override
  public String toString() {
    return "(" + myStart + "," + myEnd + ")";
  }
}
