// Stand-in for the host program: injects other languages into host elements.
package com.intellij.lang.injection;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface MultiHostInjector {
  List<? extends Class<? extends PsiElement>> elementsToInjectIn();

  void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement context);
}
