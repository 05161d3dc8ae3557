/*
 * Offers servlet context, servlet config, request, session and web application context beans as
 * implicit Spring beans for modules with a web facet, building the set once per module and caching
 * it until the base class's dependencies change.
 */
package com.intellij.spring.web;

import com.intellij.javaee.utils.JavaeeType;
import com.intellij.javaee.web.WebCommonClassNames;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringImplicitBeansProviderBase;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SpringWebImplicitBeansProvider extends SpringImplicitBeansProviderBase {
  @Override
  public boolean accepts(@NotNull Module module) {
    // Any one web facet is enough; a module with none gets no implicit web beans.
    return !WebFacet.getInstances(module).isEmpty();
  }

  @Override
  @NotNull
  public String getProviderName() {
    return "Spring Web";
  }

  @Override
  protected Collection<CommonSpringBean> getImplicitBeans(@NotNull final Module module) {
    // The cache is held per module, and the lambda runs only when no valid cached value exists.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      Set<CommonSpringBean> beans = new HashSet<>(5);

      // Discovered once so all four servlet class names resolve against the same type.
      JavaeeType javaeeType = JavaeeType.discover(module);

      addImplicitLibraryBean(beans, module, WebCommonClassNames.SERVLET_CONTEXT.fqn(javaeeType), "servletContext");
      addImplicitLibraryBean(beans, module, WebCommonClassNames.SERVLET_CONFIG.fqn(javaeeType), "servletConfig");
      addImplicitLibraryBean(beans, module, WebCommonClassNames.HTTP_SERVLET_REQUEST.fqn(javaeeType), "httpServletRequest");
      addImplicitLibraryBean(beans, module, WebCommonClassNames.HTTP_SESSION.fqn(javaeeType), "httpSession");
      addImplicitLibraryBean(beans, module, "org.springframework.web.context.WebApplicationContext", "webApplicationContext");

      return CachedValueProvider.Result.create(beans, getDependencies(module));
    });
  }
}
