// Stand-in for the host program's formatting engine: indent and alignment of a new child.
package com.intellij.formatting;

public class ChildAttributes {
  private final Indent myIndent;
  private final Alignment myAlignment;

  public ChildAttributes(Indent indent, Alignment alignment) {
    myIndent = indent;
    myAlignment = alignment;
  }

  public Alignment getAlignment() {
    return myAlignment;
  }
}
