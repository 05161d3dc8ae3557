// Stand-in for the host program: a node parsed only when needed.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class LazyParseableElement extends CompositeElement {
  public LazyParseableElement(IElementType type) {
    super(type);
  }
}
