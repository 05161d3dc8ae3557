// Stand-in for the JavaScript plug-in: a type that is one of several types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public interface JSUnionType extends JSType {
  List<JSType> getTypes();
}
