// Stand-in for the JavaScript plug-in: questions about extends lists (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSFunctionType;

public final class ES6ReferenceListImpl {
  private ES6ReferenceListImpl() {
  }

  /** A mixin constructor takes only rest arguments; none is known here. */
  public static boolean isMixinConstructor(JSFunctionType type) {
    return false;
  }
}
