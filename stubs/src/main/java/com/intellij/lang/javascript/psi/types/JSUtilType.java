// Stand-in for the JavaScript plug-in: a TypeScript utility type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSUtilType extends JSType {
}
