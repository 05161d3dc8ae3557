// Stand-in for the Spring model: a scan of packages for beans.
package com.intellij.spring.model.xml.context;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

import java.util.Set;

public interface SpringBeansPackagesScan {
  Set<PsiPackage> getPsiPackages();

  PsiElement getIdentifyingPsiElement();
}
