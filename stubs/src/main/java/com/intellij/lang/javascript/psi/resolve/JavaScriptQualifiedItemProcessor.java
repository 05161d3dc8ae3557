// Stand-in for the JavaScript plug-in: finds global type declarations by name (the resolver is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

public final class JavaScriptQualifiedItemProcessor {
  private JavaScriptQualifiedItemProcessor() {
  }

  /** No index of declarations is part of this build: nothing is found. */
  public static Collection<PsiElement> resolveGlobalTypeElementsByName(String name, PsiElement place) {
    return Collections.emptyList();
  }
}
