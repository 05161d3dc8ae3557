// Stand-in for the JavaScript plug-in: a JavaScript element built from its stub (the parser is not part of this build).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.stubs.StubElement;

public abstract class JSStubElementImpl<T extends StubElement> extends JSElementImpl {
  public T getStub() {
    return null;
  }

  public T getGreenStub() {
    return getStub();
  }
}
