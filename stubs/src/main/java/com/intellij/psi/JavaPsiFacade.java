// Stand-in for the host program: finds Java classes and packages (the Java PSI is not rebuilt: finds none).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class JavaPsiFacade {
  public static JavaPsiFacade getInstance(Project project) {
    return new JavaPsiFacade();
  }

  public static PsiElementFactory getElementFactory(Project project) {
    return PsiElementFactory.getInstance(project);
  }

  public PsiElementFactory getElementFactory() {
    return new PsiElementFactory();
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    return null;
  }

  public PsiPackage findPackage(String qualifiedName) {
    return null;
  }
}
