// Stand-in for the JavaScript plug-in: which expected type is asked for (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

public enum JSExpectedTypeKind {
  EXPECTED, CONTEXTUAL
}
