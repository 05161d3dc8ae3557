// Stand-in for the JavaScript plug-in: what a type resolved to: the declarations found (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

import java.util.List;

public class JSResolvedTypeInfo {
  private final List<PsiElement> myDeclarations;

  public JSResolvedTypeInfo(List<PsiElement> declarations) {
    myDeclarations = declarations;
  }

  public List<PsiElement> getDeclarations() {
    return myDeclarations;
  }

  public boolean isEnum() {
    return false;
  }

  public boolean isEnumLiteral() {
    return false;
  }

  public boolean isLocal() {
    return false;
  }

  public com.intellij.lang.javascript.psi.JSType getAliasedType() {
    return null;
  }

  public <T extends PsiElement> T getDeclarationOfType(Class<T> type) {
    for (PsiElement declaration : myDeclarations) {
      if (type.isInstance(declaration)) return type.cast(declaration);
    }
    return null;
  }
}
