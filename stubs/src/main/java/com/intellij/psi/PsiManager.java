// Stand-in for the host program: the PSI of files and directories (no PSI is built here: finds none).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiManager {
  public static PsiManager getInstance(Project project) {
    return new PsiManager();
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return null;
  }

  public PsiFile findFile(VirtualFile file) {
    return null;
  }
}
