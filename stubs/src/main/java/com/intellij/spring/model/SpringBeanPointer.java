// Stand-in for the Spring model: a pointer to a bean.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public interface SpringBeanPointer {
  boolean isValid();

  CommonSpringBean getSpringBean();

  PsiClass getBeanClass();
}
