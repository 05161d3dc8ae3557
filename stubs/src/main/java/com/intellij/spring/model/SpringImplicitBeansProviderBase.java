// Stand-in for the Spring model: a provider of beans a framework defines implicitly; library beans are made for the classes the module can find.
package com.intellij.spring.model;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;

public abstract class SpringImplicitBeansProviderBase {
  public abstract boolean accepts(Module module);

  public abstract String getProviderName();

  protected abstract Collection<CommonSpringBean> getImplicitBeans(Module module);

  protected void addImplicitLibraryBean(Collection<CommonSpringBean> beans, Module module, String className, String beanName) {
    PsiClass beanClass = JavaPsiFacade.getInstance(module.getProject())
      .findClass(className, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    if (beanClass == null) return;
    PsiType type = JavaPsiFacade.getElementFactory(module.getProject()).createType(beanClass);
    beans.add(new CommonSpringBean() {
      @Override
      public String getBeanName() {
        return beanName;
      }

      @Override
      public PsiType getBeanType() {
        return type;
      }
    });
  }

  protected Object[] getDependencies(Module module) {
    return new Object[0];
  }
}
