// Stand-in for the JavaScript plug-in: the type of this (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSThisType extends JSType {
}
