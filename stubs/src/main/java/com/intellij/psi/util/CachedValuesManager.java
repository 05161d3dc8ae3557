// Stand-in for the host program: caches values on PSI elements (here: computes them each time).
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class CachedValuesManager {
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
    return provider.compute().getValue();
  }
}
