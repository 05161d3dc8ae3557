// Stand-in for the Spring model: a bean.
package com.intellij.spring.model;

import com.intellij.psi.PsiType;

public interface CommonSpringBean {
  String getBeanName();

  PsiType getBeanType();
}
