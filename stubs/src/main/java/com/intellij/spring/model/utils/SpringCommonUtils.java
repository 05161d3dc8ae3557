// Stand-in for the Spring model: Spring helpers over the project's classes and facets.
package com.intellij.spring.model.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.facet.SpringFacet;

public class SpringCommonUtils {
  public static PsiClass findLibraryClass(Module module, String className) {
    if (module == null) return null;
    return JavaPsiFacade.getInstance(module.getProject()).findClass(className, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
  }

  /** A class that can be a bean: a concrete, non-annotation class. */
  public static boolean isSpringBeanCandidateClass(PsiClass psiClass) {
    return psiClass != null && psiClass.isValid() && !psiClass.isInterface() && !psiClass.isAnnotationType()
           && !psiClass.hasModifierProperty(PsiModifier.ABSTRACT);
  }

  public static boolean hasSpringFacets(Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (SpringFacet.getInstance(module) != null) return true;
    }
    return false;
  }
}
