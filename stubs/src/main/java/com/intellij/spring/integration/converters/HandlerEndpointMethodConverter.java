// Stand-in for the Spring Integration model: resolves the method an endpoint names (no classes here: null).
package com.intellij.spring.integration.converters;

import com.intellij.psi.PsiMethod;

public class HandlerEndpointMethodConverter {
  public PsiMethod fromString(String s) {
    return null;
  }
}
