// Stand-in for the host program: a token of a syntax tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class LeafElement extends TreeElement {
  private final IElementType myType;
  protected final CharSequence myText;

  public LeafElement(IElementType type, CharSequence text) {
    myType = type;
    myText = text;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public ASTNode getLastChildNode() {
    return null;
  }
}
