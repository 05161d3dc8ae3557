// Stand-in for the JavaScript plug-in: finds classes and elements by qualified name (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

public class JSClassResolver {
  private static final JSClassResolver INSTANCE = new JSClassResolver();

  public static JSClassResolver getInstance() {
    return INSTANCE;
  }

  /** No index of declarations is part of this build: nothing is found. */
  public Collection<JSPsiElementBase> findElementsByQNameIncludingImplicit(String name, PsiElement scope) {
    return Collections.emptyList();
  }
}
