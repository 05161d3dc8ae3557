// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSFunction extends com.intellij.psi.StubBasedPsiElement<com.intellij.psi.stubs.StubElement>, com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner, JSFunctionItem {
  enum FunctionKind {SIMPLE, GETTER, SETTER, CONSTRUCTOR}

  String getName();

  FunctionKind getKind();

  boolean isConstructor();

  JSParameterList getParameterList();

  @Override
  default com.intellij.psi.stubs.StubElement getStub() {
    return null;
  }

  default boolean isShorthandArrowFunction() {
    return false;
  }

  default JSType getReturnType() {
    return null;
  }

  default void acceptChildren(com.intellij.psi.PsiElementVisitor visitor) {
  }

  default boolean isSetProperty() {
    return getKind() == FunctionKind.SETTER;
  }

  default com.intellij.psi.PsiElement getReturnTypeElement() {
    return null;
  }

  default JSNamespace getJSNamespace() {
    return null;
  }

  /** The statements of the function's body. */
  default JSSourceElement[] getBody() {
    return new JSSourceElement[0];
  }
}
