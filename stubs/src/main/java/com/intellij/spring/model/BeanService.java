// Stand-in for the Spring model: turns beans into bean pointers.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PsiTypesUtil;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class BeanService {
  public static BeanService getInstance() {
    return new BeanService();
  }

  public Set<SpringBeanPointer> mapSpringBeans(Collection<? extends CommonSpringBean> beans) {
    Set<SpringBeanPointer> result = new LinkedHashSet<>();
    for (CommonSpringBean bean : beans) {
      result.add(new SpringBeanPointer() {
        @Override
        public boolean isValid() {
          return true;
        }

        @Override
        public CommonSpringBean getSpringBean() {
          return bean;
        }

        @Override
        public PsiClass getBeanClass() {
          return PsiTypesUtil.getPsiClass(bean.getBeanType());
        }
      });
    }
    return result;
  }
}
