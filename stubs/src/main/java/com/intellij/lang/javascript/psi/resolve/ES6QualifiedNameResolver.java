// Stand-in for the JavaScript plug-in: finds the declarations of a qualified name seen from an element (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

public class ES6QualifiedNameResolver {
  private final PsiElement myContext;

  public ES6QualifiedNameResolver(PsiElement context) {
    myContext = context;
  }

  /** No index of declarations is part of this build: nothing is found. */
  public Collection<PsiElement> resolveQualifiedName(String name) {
    return Collections.emptyList();
  }
}
