// Stand-in for the JavaScript plug-in: a type that code computes, such as typeof x (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSCodeBasedType extends JSType {
}
