// Stand-in for the host program: caches values per element (no caching here: computes each time).
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public class CachedValuesManager {
  public static CachedValuesManager getManager(com.intellij.openapi.project.Project project) {
    return new CachedValuesManager();
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return () -> provider.compute().getValue();
  }

  public <T> T getCachedValue(Object dataHolder, CachedValueProvider<T> provider) {
    return provider.compute().getValue();
  }

  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    CachedValueProvider.Result<T> result = provider.compute();
    return result == null ? null : result.getValue();
  }
}
