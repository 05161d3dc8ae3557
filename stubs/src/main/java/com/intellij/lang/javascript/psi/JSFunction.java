// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSFunction extends com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner, JSFunctionItem {
  enum FunctionKind {SIMPLE, GETTER, SETTER, CONSTRUCTOR}

  String getName();

  FunctionKind getKind();

  boolean isConstructor();

  JSParameterList getParameterList();
}
