/*
 * Default factory that answers each headers request with a new HeadersVariable bound to the given
 * element.
 */
package com.intellij.spring.integration.injection.el;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiVariable;

import org.jetbrains.annotations.NotNull;

class SpringIntegrationELImplicitVariableFactoryImpl implements SpringIntegrationELImplicitVariableFactory {
  @NotNull
  @Override
  public PsiVariable createHeadersVariable(@NotNull PsiElement contextElement) {
    return new HeadersVariable(contextElement);
  }
}
