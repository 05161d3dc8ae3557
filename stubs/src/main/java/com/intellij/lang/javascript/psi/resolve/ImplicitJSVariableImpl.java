// Stand-in for the JavaScript plug-in: a variable the code declares without a node of its own (the parser is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

public abstract class ImplicitJSVariableImpl {
}
