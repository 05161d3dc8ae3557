// Stand-in for the JavaScript plug-in: a type that is all of several types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public interface JSIntersectionType extends JSUnionOrIntersectionType {
}
