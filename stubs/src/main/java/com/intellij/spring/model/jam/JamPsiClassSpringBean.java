// Stand-in for the Spring model: a bean declared by an annotated class.
package com.intellij.spring.model.jam;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;

public abstract class JamPsiClassSpringBean extends JamPsiMemberSpringBean<PsiClass> {
  @Override
  public PsiType getBeanType() {
    PsiClass psiClass = getPsiElement();
    return psiClass == null ? null : JavaPsiFacade.getElementFactory(psiClass.getProject()).createType(psiClass);
  }
}
