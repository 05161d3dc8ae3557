// Stand-in for the host program's formatting engine: a line-break rule shared by blocks.
package com.intellij.formatting;

/**
 * Records a wrap's type, its first-element flag and any parent wrap; no line is broken here.
 */
public class Wrap {
  private final WrapType myType;
  private final boolean myWrapFirstElement;
  private final Wrap myParent;

  private Wrap(WrapType type, boolean wrapFirstElement, Wrap parent) {
    myType = type;
    myWrapFirstElement = wrapFirstElement;
    myParent = parent;
  }

  public static Wrap createWrap(WrapType type, boolean wrapFirstElement) {
    return new Wrap(type, wrapFirstElement, null);
  }

  public static Wrap createChildWrap(Wrap parentWrap, WrapType type, boolean wrapFirstElement) {
    return new Wrap(type, wrapFirstElement, parentWrap);
  }

  public WrapType getType() {
    return myType;
  }

  public boolean isWrapFirstElement() {
    return myWrapFirstElement;
  }

  public Wrap getParent() {
    return myParent;
  }
}
