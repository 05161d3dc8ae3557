// Stand-in for the Spring model: a bean declared by an annotated class or method.
package com.intellij.spring.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.CommonSpringBean;

public abstract class JamPsiMemberSpringBean<T extends PsiMember> implements CommonSpringBean, JamElement {
  public static final SemKey<JamPsiMemberSpringBean> PSI_MEMBER_SPRING_BEAN_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("PsiMemberSpringBean");

  public abstract T getPsiElement();

  /** The member's name with a lower-case first letter. */
  @Override
  public String getBeanName() {
    String name = getPsiElement() == null ? null : getPsiElement().getName();
    return name == null || name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  @Override
  public PsiType getBeanType() {
    return null;
  }
}
