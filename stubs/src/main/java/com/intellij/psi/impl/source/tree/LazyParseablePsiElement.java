// Stand-in for the host program: a PSI node parsed only when needed.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class LazyParseablePsiElement extends CompositePsiElement {
  public LazyParseablePsiElement(IElementType type) {
    super(type);
  }
}
