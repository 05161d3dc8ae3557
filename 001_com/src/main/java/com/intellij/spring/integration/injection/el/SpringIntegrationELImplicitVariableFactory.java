package com.intellij.spring.integration.injection.el;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiVariable;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the implicit EL variables whose type depends on the module; the application service.
 */
public interface SpringIntegrationELImplicitVariableFactory {
  static SpringIntegrationELImplicitVariableFactory getInstance() {
    return ApplicationManager.getApplication().getService(SpringIntegrationELImplicitVariableFactory.class);
  }

  @NotNull
  PsiVariable createHeadersVariable(@NotNull PsiElement contextElement);
}
