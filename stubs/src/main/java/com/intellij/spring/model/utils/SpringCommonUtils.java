// Stand-in for the Spring model: Spring helpers over the project's classes and facets.
package com.intellij.spring.model.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.search.GlobalSearchScope;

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
    return false;
  }
}
