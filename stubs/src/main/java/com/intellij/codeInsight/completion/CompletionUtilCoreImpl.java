// Stand-in for the host: completion helpers; outside completion an element is its own original.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public final class CompletionUtilCoreImpl {
  private CompletionUtilCoreImpl() {
  }

  public static <T extends PsiElement> T getOriginalElement(T element) {
    return element;
  }
}
