// Stand-in for the Spring Integration model: makes the fake elements message header names resolve to (none here).
package com.intellij.spring.integration.model.xml.fake;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class SpringIntegrationHeadersFactory {
  public static SpringIntegrationHeadersFactory getInstance(Module module) {
    return new SpringIntegrationHeadersFactory();
  }

  public PsiElement getOrCreateHeader(String name, PsiFile file) {
    return null;
  }
}
