// Stand-in for the JavaScript plug-in: a type that stands for an evaluation still to do (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSEvaluableType extends JSType {
}
