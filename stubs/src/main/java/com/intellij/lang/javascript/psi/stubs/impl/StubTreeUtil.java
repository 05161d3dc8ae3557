// Stand-in for the JavaScript plug-in: walking a stub tree: siblings and children found among the parent's children.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.TokenSet;

import java.util.List;

public final class StubTreeUtil {
  private StubTreeUtil() {
  }

  public static StubElement getNextSibling(StubElement stub) {
    return sibling(stub, 1);
  }

  public static StubElement getPrevSibling(StubElement stub) {
    return sibling(stub, -1);
  }

  private static StubElement sibling(StubElement stub, int step) {
    StubElement parent = stub.getParentStub();
    if (parent == null) return null;
    List<?> children = parent.getChildrenStubs();
    int index = children.indexOf(stub) + step;
    return index - step >= 0 && index >= 0 && index < children.size() ? (StubElement)children.get(index) : null;
  }

  public static StubElement findChildStubByType(StubElement stub, TokenSet types) {
    for (Object child : stub.getChildrenStubs()) {
      if (types.contains(((StubElement)child).getStubType())) return (StubElement)child;
    }
    return null;
  }
}
