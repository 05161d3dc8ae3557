// Stand-in for the JavaScript plug-in: the stub of a literal (the parser is not part of this build).
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.stubs.StubElement;

public interface JSLiteralExpressionStub extends StubElement {
}
