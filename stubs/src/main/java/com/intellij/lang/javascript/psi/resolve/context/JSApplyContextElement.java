// Stand-in for the JavaScript plug-in: a step that evaluation applies to a type: a call, new, property access (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

public interface JSApplyContextElement {
}
