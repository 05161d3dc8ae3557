// Stand-in for the JavaScript plug-in: an element that the code declares without a node of its own (the parser is not part of this build).
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSImplicitElement extends JSElement {
}
