// Stand-in for the host program: caches values on PSI elements (here: computes them each time).
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class CachedValuesManager {
  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    return provider.compute().getValue();
  }
}
