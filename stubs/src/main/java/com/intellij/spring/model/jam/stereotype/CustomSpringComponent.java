// Stand-in for the Spring model: a bean class found without a stereotype annotation.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.psi.PsiClass;
import com.intellij.spring.model.jam.JamPsiClassSpringBean;

public class CustomSpringComponent extends JamPsiClassSpringBean {
  private final PsiClass myClass;

  public CustomSpringComponent(PsiClass aClass) {
    myClass = aClass;
  }

  @Override
  public PsiClass getPsiElement() {
    return myClass;
  }
}
