// Stand-in for the host program: computes a parameterized cached value.
package com.intellij.psi.util;

public interface ParameterizedCachedValueProvider<T, P> {
  CachedValueProvider.Result<T> compute(P param);
}
