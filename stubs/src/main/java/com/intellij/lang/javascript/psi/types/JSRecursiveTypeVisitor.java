// Stand-in for the JavaScript plug-in: a visitor that walks a type and the types inside it (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public class JSRecursiveTypeVisitor {

  private final boolean myVisitTypeOfType;

  public JSRecursiveTypeVisitor() {
    this(false);
  }

  public JSRecursiveTypeVisitor(boolean visitTypeOfType) {
    myVisitTypeOfType = visitTypeOfType;
  }

  public void visitJSType(com.intellij.lang.javascript.psi.JSType type) {
  }
}
