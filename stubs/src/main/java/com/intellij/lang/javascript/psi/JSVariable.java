// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSVariable extends JSInitializerOwner {
  String getName();

  JSVarStatement getStatement();

  default JSExpression getInitializerOrStub() {
    return getInitializer();
  }

  default String getLiteralOrReferenceInitializerText() {
    return null;
  }

  default com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration getTypeElement() {
    return null;
  }

  default JSType getType() {
    return null;
  }

  default boolean isConst() {
    return false;
  }

  default com.intellij.psi.PsiElement getDeclarationScope() {
    return getParent();
  }
}
