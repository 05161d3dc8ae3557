// Stand-in for the JavaScript plug-in: an implicit element with its own type (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSType;

public interface JSLocalImplicitElementImpl extends com.intellij.lang.javascript.psi.stubs.JSImplicitElement {
  JSType getJSType();
}
