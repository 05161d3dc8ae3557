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

  /** Computes the value from the parameter each time: nothing is cached here. */
  public <T, P> T getParameterizedCachedValue(PsiElement element, com.intellij.openapi.util.Key<ParameterizedCachedValue<T, P>> key,
                                              ParameterizedCachedValueProvider<T, P> provider, boolean trackValue, P parameter) {
    CachedValueProvider.Result<T> result = provider.compute(parameter);
    return result == null ? null : result.getValue();
  }
}
