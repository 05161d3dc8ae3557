// Stand-in for the host program's formatting engine: the indent of a block against its parent.
package com.intellij.formatting;

/**
 * Records an indent's kind, space count and whether it counts from the direct parent; only space
 * indents carry a count, and unlike the host no label or absolute indents exist.
 */
public class Indent {
  public enum Type { NONE, NORMAL, CONTINUATION, CONTINUATION_WITHOUT_FIRST, SPACES }

  private final Type myType;
  private final int mySpaces;
  private final boolean myRelativeToDirectParent;

  private Indent(Type type, int spaces, boolean relativeToDirectParent) {
    myType = type;
    mySpaces = spaces;
    myRelativeToDirectParent = relativeToDirectParent;
  }

  public static Indent getNoneIndent() {
    return new Indent(Type.NONE, 0, false);
  }

  public static Indent getNormalIndent() {
    return new Indent(Type.NORMAL, 0, false);
  }

  public static Indent getNormalIndent(boolean relativeToDirectParent) {
    return new Indent(Type.NORMAL, 0, relativeToDirectParent);
  }

  public static Indent getContinuationIndent() {
    return new Indent(Type.CONTINUATION, 0, false);
  }

  public static Indent getContinuationIndent(boolean relativeToDirectParent) {
    return new Indent(Type.CONTINUATION, 0, relativeToDirectParent);
  }

  public static Indent getContinuationWithoutFirstIndent() {
    return new Indent(Type.CONTINUATION_WITHOUT_FIRST, 0, false);
  }

  public static Indent getSpaceIndent(int spaces) {
    return new Indent(Type.SPACES, spaces, false);
  }

  public static Indent getSpaceIndent(int spaces, boolean relativeToDirectParent) {
    return new Indent(Type.SPACES, spaces, relativeToDirectParent);
  }

  public Type getType() {
    return myType;
  }

  public int getSpaces() {
    return mySpaces;
  }
}
