// Stand-in for the JavaScript plug-in: a visitor that walks a type and the types inside it (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public class JSRecursiveTypeVisitor {
}
