// Stand-in for the host program: takes the providers of semantic elements for the elements a pattern accepts.
package com.intellij.semantic;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.NullableFunction;

public interface SemRegistrar {
  <T extends SemElement, V extends PsiElement> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place,
                                                                              NullableFunction<V, T> provider);
}
