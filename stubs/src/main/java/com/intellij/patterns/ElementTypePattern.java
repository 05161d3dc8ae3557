// Stand-in for the host program: patterns of node types.
package com.intellij.patterns;

import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;

public class ElementTypePattern {
  /** Accepts any of the types. */
  public ElementPattern<IElementType> oneOf(IElementType... types) {
    return new ElementPattern<>() {
      @Override
      public boolean accepts(Object o, ProcessingContext context) {
        return Arrays.asList(types).contains(o);
      }
    };
  }
}
