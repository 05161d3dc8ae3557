// Stand-in for the JavaScript plug-in: a JavaScript file (the parser is not part of this build).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.stubs.StubElement;

public abstract class JSFileImpl implements com.intellij.lang.javascript.psi.JSFile {
  public StubElement getStub() {
    return null;
  }
}
