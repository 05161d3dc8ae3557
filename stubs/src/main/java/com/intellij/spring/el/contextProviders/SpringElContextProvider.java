// Stand-in for the Spring EL support: the variables an expression at a host can use (no beans here: none).
package com.intellij.spring.el.contextProviders;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class SpringElContextProvider {
  protected final PsiLanguageInjectionHost myHost;

  public SpringElContextProvider(PsiLanguageInjectionHost host) {
    myHost = host;
  }

  protected Collection<PsiVariable> getAllVariables(PsiElement context) {
    return new ArrayList<>();
  }

  protected Iterator<? extends PsiVariable> getVariable(String name, PsiElement context) {
    return Collections.emptyIterator();
  }
}
