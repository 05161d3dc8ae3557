// Stand-in for the Spring model: a bean declared by a @Bean method.
package com.intellij.spring.model.jam.javaConfig;

import com.intellij.psi.PsiMethod;
import com.intellij.spring.model.SpringProfile;
import com.intellij.spring.model.jam.JamPsiMemberSpringBean;

public abstract class SpringJavaBean extends JamPsiMemberSpringBean<PsiMethod> {
  public abstract SpringProfile getProfile();
}
