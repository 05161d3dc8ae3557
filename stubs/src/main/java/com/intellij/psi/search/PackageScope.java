// Stand-in for the host program: the files of a package.
package com.intellij.psi.search;

import com.intellij.psi.PsiPackage;

public class PackageScope {
  public static GlobalSearchScope packageScope(PsiPackage aPackage, boolean includeSubpackages) {
    return new GlobalSearchScope();
  }
}
