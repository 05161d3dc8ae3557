// Stand-in for the JavaScript plug-in: the type of an object literal not yet assigned anywhere (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSFreshObjectLiteralType extends JSType {
  JSType removeFreshness();
}
