// Stand-in for the host program's formatting engine: a column that blocks line up on.
package com.intellij.formatting;

/**
 * Records only an alignment's backward-shift flag and anchor for later reading; nothing is lined
 * up here.
 */
public class Alignment {
  public enum Anchor { LEFT, RIGHT }

  private final boolean myAllowBackwardShift;
  private final Anchor myAnchor;

  private Alignment(boolean allowBackwardShift, Anchor anchor) {
    myAllowBackwardShift = allowBackwardShift;
    myAnchor = anchor;
  }

  public static Alignment createAlignment() {
    return new Alignment(false, Anchor.LEFT);
  }

  public static Alignment createAlignment(boolean allowBackwardShift) {
    return new Alignment(allowBackwardShift, Anchor.LEFT);
  }

  public static Alignment createAlignment(boolean allowBackwardShift, Anchor anchor) {
    return new Alignment(allowBackwardShift, anchor);
  }

  public boolean isAllowBackwardShift() {
    return myAllowBackwardShift;
  }

  public Anchor getAnchor() {
    return myAnchor;
  }
}
