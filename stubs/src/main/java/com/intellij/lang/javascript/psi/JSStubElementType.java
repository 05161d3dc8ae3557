// Stand-in for the JavaScript plug-in: the element type of a stubbed JavaScript element (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.stubs.IStubElementType;

public abstract class JSStubElementType<S, P> extends IStubElementType<S, P> {
  protected JSStubElementType(String debugName) {
    super(debugName, com.intellij.lang.javascript.JavascriptLanguage.INSTANCE);
  }
}
