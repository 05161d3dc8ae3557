// Stand-in for the Spring model: what a bean search looks for.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public class SpringModelSearchParameters {
  public static BeanClass byClass(PsiClass psiClass) {
    return new BeanClass(psiClass);
  }

  public static class BeanClass extends SpringModelSearchParameters {
    private final PsiClass myClass;
    private boolean myWithInheritors;

    private BeanClass(PsiClass psiClass) {
      myClass = psiClass;
    }

    public BeanClass withInheritors() {
      myWithInheritors = true;
      return this;
    }
  }
}
