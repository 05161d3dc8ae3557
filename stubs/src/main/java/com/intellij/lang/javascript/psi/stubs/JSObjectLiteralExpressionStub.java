// Stand-in for the JavaScript plug-in: the stub of an object literal (the parser is not part of this build).
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.stubs.StubElement;

public interface JSObjectLiteralExpressionStub extends StubElement {
}
