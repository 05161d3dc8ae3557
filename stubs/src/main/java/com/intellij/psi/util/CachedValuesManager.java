// Stand-in for the host program: caches values per element (no caching here: computes each time).
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public class CachedValuesManager {
  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    CachedValueProvider.Result<T> result = provider.compute();
    return result == null ? null : result.getValue();
  }
}
