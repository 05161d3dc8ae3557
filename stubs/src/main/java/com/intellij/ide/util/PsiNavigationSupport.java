// Stand-in for the host program: opens files in editors.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class PsiNavigationSupport {
  private static final PsiNavigationSupport ourInstance = new PsiNavigationSupport();

  public static PsiNavigationSupport getInstance() {
    return ourInstance;
  }

  /** Opens the file at the offset in an editor (no editors here: it does nothing). */
  public Navigatable createNavigatable(Project project, VirtualFile file, int offset) {
    return requestFocus -> {
    };
  }
}
