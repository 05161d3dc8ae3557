// Stand-in for the host program: finds a package's directory in a module (no PSI here: finds none).
package com.intellij.ide.util;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;

public class PackageUtil {
  public static PsiDirectory findPossiblePackageDirectoryInModule(Module module, String packageName) {
    return null;
  }
}
